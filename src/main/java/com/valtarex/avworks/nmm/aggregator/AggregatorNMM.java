/*
 * Implements the network-management operations for aggregator appliances: discovery, storage,
 * action lists and action launching. Discovery reads an appliance's XML description, filters it by
 * product rules, and stores the appliance with its switches, servers, interfaces and actions.
 * Temporary discovery IDs on adapters are rewritten to database IDs as each record is added. To
 * run an action, appliance, server and credential values are filled into the action's arguments,
 * which are then posted over HTTPS, handed to Java Web Start for .jnlp URLs, or opened in a
 * browser. An optional web login stores a session id per appliance address in a static map that
 * later argument fills read back, and a multi-server scan starts a video viewer on its own thread.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.explorer.InstallNewProducts;
import com.valtarex.avworks.nmm.avr.AvrNmmInterface;
import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AvctTrustAllProvider;
import com.valtarex.avworks.nmm.common.DatabaseHelper;
import com.valtarex.avworks.nmm.common.DiscoveryXmlHandler;
import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.nmm.common.ViewerCmdLineHelper;
import com.valtarex.avworks.nmm.common.ViewerCmdLinePathInfo;
import com.valtarex.avworks.nmm.common.XmlActionInfo;
import com.valtarex.avworks.nmm.common.XmlDeviceInfo;
import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.PropertyInfo;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ExecuteCmd;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.video.videoViewer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Relies on helpers inherited from the module base class (isProductTypeIgnored, isApplianceType,
 * isExplorerUnitType, getCommonActionItems, performCommonAction, getScanActionsItems) and on the
 * inherited m_frameParent, which the code casts to JFrame for the glass pane, the cursor and
 * wizards.
 */
public class AggregatorNMM extends AbstractNmmInterface
{

    /**
     * Trace context passed to most log calls in this class; a few calls use literal context
     * strings instead.
     */
    public final static String CNAME = "AggregatorNMM";

    public final static String TRACE_CONTEXT = CNAME;

    /**
     * Web session ids keyed by appliance address string and shared by every instance because the
     * field is static. getSessionID stores an id after a successful login and removes the entry
     * when no weblogin action exists or the cached username is blank. performSubstitution reads it
     * to fill a websessionid argument.
     */
    private static final HashMap m_webSessionsMap = new HashMap();

    /**
     * Resource bundle for this module's labels, tooltips and messages, loaded once in the static
     * block before any instance exists.
     */
    static ResourceManager res;

    // ====================================================================================================
    // BEGIN: ACTION DEFINITIONS

    final static public int AGGREGATOR_ACTION_ID_BASE = 3000;

    /**
     * Evaluates to 3001. performAction checks for this ID before trying the common actions, so it
     * never reaches performCommonAction.
     */
    final public static int RESYNC_ACTION = AGGREGATOR_ACTION_ID_BASE + 1;

    // END: ACTION DEFINITIONS
    // ====================================================================================================

    final public static String SUBST_ID = "id";

    /**
     * The SUBST_ constants are placeholder names matched case-insensitively against the values of
     * an action's argument map in performSubstitution. For an argument entry dev -> "name", the
     * query part becomes "dev=<server or appliance name>". SUBST_WEBSESSION is also
     * reverse-looked-up in extractSession to learn which argument name carries the session id.
     */
    final public static String SUBST_NAME = "name";

    final public static String SUBST_TYPE = "type";

    final public static String SUBST_VENDOR = "vendor";

    final public static String SUBST_MACADDR = "macAddress";

    final public static String SUBST_IPADDR = "ipAddress";

    final public static String SUBST_SUBNET = "ipSubnet";

    final public static String SUBST_GATEWAY = "ipGateway";

    /**
     * Only filled when a server record is given: the first aggregator path's port, or 0 when that
     * port is empty. With no server record the argument is left out.
     */
    final public static String SUBST_PORT = "port";

    final public static String SUBST_CONN_NAME = "connectionname";

    final public static String SUBST_CONN_PATH = "connectionpath";

    final public static String SUBST_ADAPTERID = "adapterid";

    final public static String SUBST_CHANNEL = "channel";

    final public static String SUBST_USERNAME = "username";

    final public static String SUBST_PASSWORD = "password";

    /**
     * Filled from m_webSessionsMap; when no session is cached, the key is still sent with an empty
     * value.
     */
    final public static String SUBST_WEBSESSION = "websessionid";

    // Web Browser
    final public static String SUBST_LANGUAGE = "language";

    // Aggregator specific custom parameters
    final public static String SUBST_CUSTOM1 = "customparm1";

    /**
     * For each custom parameter, a non-null value on the server record takes priority over the
     * appliance's value; when neither has one, the argument is dropped.
     */
    final public static String SUBST_CUSTOM2 = "customparm2";

    final public static String SUBST_CUSTOM3 = "customparm3";

    private static final int MAX_VIDEO_THUMBNAILS = 16;

    /**
     * Counter appended to scan viewer window titles. scanVideo resets it to 1 when no scan-mode
     * window is registered and post-increments it on each launch, so the first open window is
     * titled "... 1" and the next "... 2".
     */
    int m_nCount = 1;

    static
    {
        // Runs once when the class loads, so res is ready for static helpers as well as instances.
        res = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");
    }

    /**
     * Login dialog used by getSessionID. It is set to null before each prompt and rebuilt, so each
     * retry shows a fresh dialog holding the current credentials.
     */
    protected JDialogLogin m_jdlLoginDialog;

    /**
     * Created lazily by the first appliance-view getActionItems call, then reused by every later
     * call and every instance because the field is static. Its label and tooltip are taken from
     * the resources only at that first creation.
     */
    private static ActionItem m_actionResync = null;

    /** The body of the login page */
    private String m_szBody;

    /**
     * Hands the module ID and parent frame to the base class, then tries to install the HTTPS
     * provider. A NoClassDefFoundError from the install is logged rather than thrown, so
     * construction still completes.
     */
    public AggregatorNMM(int nNmmID, Frame frameParent)
    {
        super(nNmmID, frameParent);
        try
        {
            AvctTrustAllProvider.install();
        }
        catch (NoClassDefFoundError e)
        {
            // The provider's names are blanked in this copy, so it cannot be installed and the
            // JVM's own certificate checks stay in force.
            Trace.logError(CNAME, "Trust-all provider not installed", e);
        }
        Trace.logInfo("AggregatorNMM:constructor", "AggregatorNMM constructed");
    }

    /**
     * Needs no setup; the body is empty and never throws.
     */
    public final void initialize() throws ExceptionRequestFailed
    {
    }

    /**
     * Opens the add-appliance wizard for the given type, passing this module so the wizard can
     * call back into it, and returns the wizard's result.
     */
    public boolean newApplianceWizard(int type)
            throws ExceptionRequestFailed
    {
        return AddApplianceWizard.showWizard(m_frameParent, type, this);
    }

    /**
     * Fills missing defaults into the caller's option map and forces IncludeOfflineRips to true,
     * so the caller's map is changed in place. A read failure is rethrown as ExceptionNoValue with
     * the same message and cause. Callers therefore see one exception type whether the read failed
     * or checkApplianceInfo rejected the appliance.
     */
    public final ApplianceInfo discover(IpAddress ipaAddress, HashMap hmapDiscoveryOptions)
            throws ExceptionNoValue
    {

        // The community string is read only for the log line; a non-String value under this key
        // would throw ClassCastException here.
        String szSnmpComm = (String) hmapDiscoveryOptions.get("SnmpCommunity");

        Trace.logInfo(CNAME, "discover(" + ipaAddress + ",\"" + szSnmpComm + "\")");

        // Initialize them all (this will set the key-values only if they
        // aren't there)
        DiscoveryXmlHandler.getXmlDiscoverProperties(hmapDiscoveryOptions);

        // Always include offline rips when doing a discovery from the Explorer
        // (Users can always choose to ignore them)
        hmapDiscoveryOptions.put("IncludeOfflineRips", new Boolean(true));

        try
        {
            // The address is passed as text, and the resulting description is checked before it is
            // returned.
            XmlDiscoveryInfo appInfo = DiscoveryXmlHandler.readDiscoveryXml(ipaAddress.toString(), hmapDiscoveryOptions);

            return checkApplianceInfo(appInfo);

        }
        catch (ExceptionRequestFailed e)
        {
            throw new ExceptionNoValue(e.getMessage(), e.getCause());
        }

    }

    /**
     * Applies four checks in order, each throwing a message-less ExceptionNoValue on failure: the
     * product type is not ignored, the module is claimed, the product is enabled, and adding is
     * allowed. The module check rejects only when both the product record and the appliance's own
     * report name another module. For example, a product registered to another module but reported
     * by the appliance as aggregator passes. On success the same object is returned unchanged.
     */
    private ApplianceInfo checkApplianceInfo(XmlDiscoveryInfo appInfo)
            throws ExceptionNoValue, ExceptionRequestFailed
    {
        // we should be checking the nmm ID of the product
        int nTypeId = appInfo.getProductID();

        // Definitely don't want this guy.
        if (isProductTypeIgnored(String.valueOf(nTypeId)))
        {
            Trace.logInfo("AvrNmmInterface:discover",
                          "Product Type to be ignored, not discovered [" + nTypeId
                                  + "]");
            throw new ExceptionNoValue();
        }

        // A failed product lookup throws ExceptionRequestFailed, which discover converts to
        // ExceptionNoValue.
        ProductInfo product = ProductsDb.getProductInfo(nTypeId);

        // Not supported by AVR (neither the product nor the appliance report the aggregator NMM)
        if ((product.getNmmID() != Nmm.AGGREGATOR_NMM) && (appInfo.getNmmID() != Nmm.AGGREGATOR_NMM))
        {
            Trace.logError("avrNmmInterface:discover",
                           "Product ID " + nTypeId + " not supported by AVR NMM.");
            throw new ExceptionNoValue();

        }
        // Not enabled
        if (!product.isEnabled())
        {
            Trace.logError("avrNmmInterface:discover", "Product Type " + nTypeId
                    + " is not enabled.");
            throw new ExceptionNoValue();

        }

        // Doesn't allow ADD
        if (!product.isAddAllowed())
        {
            Trace.logError("avrNmmInterface:discover", "Product Type " + nTypeId
                    + " does not support ADD.");
            throw new ExceptionNoValue();

        }

        return appInfo;
    }

    /**
     * Stores an appliance chosen by the caller, rejecting ignored product types with
     * ExceptionRequestFailed. An XmlDiscoveryInfo is stored as it is. Any other ApplianceInfo is
     * first replaced by a fresh discovery read from its address, using the global HTTP and HTTPS
     * ports from HttpInfo.getHttpOptions rather than per-appliance ports.
     */
    final public void addAppliance(ApplianceInfo appInfo)
            throws ExceptionRequestFailed
    {

        if (isProductTypeIgnored(String.valueOf(appInfo.getProductID())))
        {
            Trace.logInfo("AggregatorNMM.addAppliance",
                          "Product Type to be ignored, not added ["
                                  + appInfo.getType() + "]");
            throw new ExceptionRequestFailed();
        }

        HashMap hmapDiscoveryOptions = new HashMap();

        // Initialize them all (this will set the key-values only if they
        // aren't there)
        DiscoveryXmlHandler.getXmlDiscoverProperties(hmapDiscoveryOptions);
        // always include offline devices
        hmapDiscoveryOptions.put("IncludeOfflineRips", new Boolean(true));

        if (appInfo instanceof XmlDiscoveryInfo)
        {
            addAppliance((XmlDiscoveryInfo) appInfo);
        }
        else
        {
            HttpInfo httpInfo = HttpInfo.getHttpOptions();

            // The port values are set only for the re-read branch; they override whatever defaults
            // getXmlDiscoverProperties filled in.
            hmapDiscoveryOptions.put("HttpPort", httpInfo.m_szHttpPort);
            hmapDiscoveryOptions.put("HttpsPort", httpInfo.m_szHttpsPort);

            // Add the ip address to the discovery
            XmlDiscoveryInfo discoveryInfo = DiscoveryXmlHandler.readDiscoveryXml(appInfo.getAddress(), hmapDiscoveryOptions);
            addAppliance(discoveryInfo);
        }

    }

    /**
     * The order of steps matters. The appliance row is inserted first to obtain its database ID,
     * and its properties are then written under that ID. Next, adapters holding the discovery-time
     * appliance ID are rewritten, and switches and servers are added, each rewriting the adapter
     * connection IDs that pointed at their own temporary IDs. Only then are the adapters inserted,
     * so they carry final IDs. Actions are stored and listeners notified last.
     */
    private final void addAppliance(XmlDiscoveryInfo xmlAppInfo)
            throws ExceptionRequestFailed
    {
        // The discovery-time ID, which the adapters in xmlAppInfo.adapters still reference; it
        // must be read before setID overwrites it.
        int nOldApplianceID = xmlAppInfo.getID();
        int nNewApplianceID;

        nNewApplianceID = AppliancesDb.add(xmlAppInfo);

        // Install the aggregator product for this appliance if needed
        InstallNewProducts.installAggProduct(xmlAppInfo.getProductID(),
                                             xmlAppInfo.getType());

        // The database ID is set on the info object before the event is fired, so listeners
        // receive the stored ID.
        xmlAppInfo.setID(nNewApplianceID);
        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "defaultName",
                                       xmlAppInfo.getDefaultName());

        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "ipSubnet",
                                       xmlAppInfo.getSubnetMask());
        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "ipGateway",
                                       xmlAppInfo.getGateway());
        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "vendor",
                                       xmlAppInfo.getVendor());

        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "macAddress",
                                       xmlAppInfo.getMacAddr());

        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "supportedActions",
                                       xmlAppInfo.getSupportedActions());

        // Each custom parameter is written only when present, so an appliance without one has no
        // such property at all. performSubstitution then falls back or drops the argument.
        if (xmlAppInfo.getCustomParm1() != null)
            AppliancePropertiesDb.setValue(nNewApplianceID,
                                           "customparm1",
                                           xmlAppInfo.getCustomParm1());

        if (xmlAppInfo.getCustomParm2() != null) 
            AppliancePropertiesDb.setValue(nNewApplianceID,
                                           "customparm2",
                                           xmlAppInfo.getCustomParm2());

        if (xmlAppInfo.getCustomParm3() != null)
            AppliancePropertiesDb.setValue(nNewApplianceID,
                                           "customparm3",
                                           xmlAppInfo.getCustomParm3());

        // Add the port information
        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "HTTP_PORT",
                                       xmlAppInfo.getHttpPort());
        AppliancePropertiesDb.setValue(nNewApplianceID,
                                       "HTTPS_PORT",
                                       xmlAppInfo.getHttpsPort());

        // Update the adapters with the new applianceID
        updateApplianceIDs(xmlAppInfo.adapters, nOldApplianceID, nNewApplianceID);

        // Add the switches (if any)
        addSwitches(xmlAppInfo.switches, xmlAppInfo.adapters);

        // Add the servers
        addServers(xmlAppInfo.servers, xmlAppInfo.adapters, xmlAppInfo.actions);

        // Add interfaces
        addInterfaces(xmlAppInfo.adapters);

        addApplianceActions(nNewApplianceID, xmlAppInfo.actions);

        // Send the AllListeners event
        AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[] {xmlAppInfo});
        // Servers are announced in a separate event; an empty server list produces an empty array.
        AVWorksEventBroadcaster.fireDatabaseServersAddedEvent((UnitInfo[]) xmlAppInfo.servers.toArray(new UnitInfo[0]));
    }

    final public void deleteAppliance(int nApplianceID, boolean bForce)
            throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
    {
        // Deletion is delegated entirely to the shared database helper; bForce is passed through
        // unchanged.
        DatabaseHelper.deleteAppliance(nApplianceID,
                                       bForce,
                                       3);
    }

    /**
     * Returns the stored connection paths with the server's stored "connectiontype" property as
     * their type. When that property can't be read, the type stays an empty string. The overload
     * below instead always uses the video type and lets the caller include offline paths.
     */
    final public ConnectionPathInfo[] getConnectionPaths(int unitInfoID)
            throws ExceptionNotSupported, ExceptionNoValue
    {
        String szType = "";
        String[] aszConnectionPaths;

        aszConnectionPaths = ConnectionPath.getConnectionPaths(unitInfoID,
                                                               3);

        try
        {
            szType = ServerPropertiesDb.getStringValue(unitInfoID,
                                                       "connectiontype");
        }
        catch (ExceptionRequestFailed e)
        {
            // No connection type stored; keep it empty
        }

        return pathsToConnectionPathInfo(aszConnectionPaths, szType);
    }

    final public ConnectionPathInfo[] getConnectionPaths(int unitInfoID,
            boolean bIncludeOfflinePaths) throws ExceptionNotSupported,
            ExceptionNoValue
    {
        return pathsToConnectionPathInfo(ConnectionPath.getConnectionPaths(unitInfoID, bIncludeOfflinePaths, 3),
                                         ConnectionPathInfo.VIDEO_CONNECTION_TYPE);
    }

    /**
     * Wraps each path string in a ConnectionPathInfo, keeping the order and giving every entry the
     * same type. A null input yields an empty array rather than null; for example, ["p1","p2"]
     * with type "t" gives two entries, both of type "t".
     */
    private ConnectionPathInfo[] pathsToConnectionPathInfo(String[] aszPaths,
            String szType)
    {
        ConnectionPathInfo[] acpiInfo;

        if (aszPaths == null)
        {
            acpiInfo = new ConnectionPathInfo[0];
        }
        else
        {
            acpiInfo = new ConnectionPathInfo[aszPaths.length];

            for (int i = 0; i < aszPaths.length; i++)
            {
                acpiInfo[i] = new ConnectionPathInfo(aszPaths[i], szType);
            }
        }
        return acpiInfo;
    }

    final public void setConnectionPath(ConnectionPathInfo cpi, int nUnitId)
            throws ExceptionNotSupported, ExceptionRequestFailed
    {
        // A null info, a null description or an empty description is rejected before any database
        // call; the description text itself is the path that gets stored.
        if (cpi == null || cpi.getDescription() == null || cpi.getDescription().length() <= 0)
        {
            Trace.logInfo(CNAME + ":setConnectionPath", "ERROR : Invalid ConnectionPathInfo");
            throw new ExceptionRequestFailed();
        }

        ConnectionPath.setConnectionPath(cpi.getDescription(), nUnitId);
    }

    final public void removeConnectionPath(ConnectionPathInfo cpi, int nUnitId)
            throws ExceptionNotSupported, ExceptionRequestFailed
    {
        // Uses the same validation as setConnectionPath, since the description is the key used to
        // find the stored path.
        if (cpi == null || cpi.getDescription() == null ||
            cpi.getDescription().length() <= 0)
        {
            Trace.logInfo(CNAME + ":removeConnectionPath",
                          "ERROR : Invalid ConnectionPathInfo");
            throw new ExceptionRequestFailed();
        }

        ConnectionPath.removeConnectionPath(cpi.getDescription(),
                                            nUnitId);
    }

    /**
     * An appliance view lists the shared resync action first, then every "Action:" property whose
     * tag the appliance supports. A server view lists actions stored on the owning appliance that
     * the server supports, except any tagged SCAN, followed by the common device actions from the
     * base class. Entries that can't be parsed are logged and skipped, so one bad property does
     * not hide the rest.
     */
    @SuppressWarnings("deprecation")
    final public ActionItem[] getActionItems(int nUnitId, String szClientViewType)
            throws ExceptionNotSupported, ExceptionNoValue,
            ExceptionRequestFailed
    {

        XmlDiscoveryInfo xmlAppInfo;
        XmlDeviceInfo xmlServInfo;
        ArrayList alActions = new ArrayList();

        Trace.logInfo("AggregatorNMM:getActionItems", 
                        "AggregatorNMM:getActionItems entered for Unit = " + nUnitId);

        // The actions applicable to an appliance are stored as
        // "Action:" properties of the appliance record
        if (isApplianceType(szClientViewType))
        {
			// No braces follow the if, so only the assignment is conditional and the add below
			// runs on every appliance-view call.
			if(m_actionResync == null)
    			// create the action
    			m_actionResync = new ActionItem(RESYNC_ACTION, 3, 
    			                                AVWorksBranding.getImage("resyncAppIconKey",null),  
    			                                res.getString("AggregatorNMM_Resync_Label"), 
    			                                res.getString("AggregatorNMM_Resync_Tooltip"),
    			                                false, true, true);
			
            // add the action into the list.
            alActions.add(m_actionResync);
            
            // we have an appliance.  grab the appliance info for this id
            ApplianceInfo appInfo = AppliancesDb.getApplianceInfo(nUnitId);

            // create the xml proxy for this appliance record
            xmlAppInfo = new XmlDiscoveryInfo(appInfo);
            
            // Load whatever other actions are found in the database
            PropertyInfo propInfo[] = AppliancePropertiesDb.getPropertyList(nUnitId, "Action:");
            // The try block is the whole loop body, so each property is parsed and checked on its
            // own.
            for (int nCount = 0; nCount < propInfo.length; nCount++)
                try
                {
                    // Create the action item from the action string
                    XmlActionInfo action = new XmlActionInfo(propInfo[nCount].getValue());
                    // Check to ensure it is supported
                    if (xmlAppInfo.isActionSupported(action.getTag()))
                        // Add it to the list
                        alActions.add(action);
                }
                catch (Exception e)
                {
                    Trace.logError("AggregatorNMM:getActionItems", 
                                    "AggregatorNMM:getActionItems bad action" +
                                    " in App DB = " +
                                    propInfo[nCount].getValue(), e);
                }
        }
        else
        {

            // get the server info
            ServerInfo servInfo = ServersDb.getServerInfo(nUnitId);

            // create the xml proxies
            xmlServInfo = new XmlDeviceInfo(servInfo);

            // Now add server actions found in the database, ignoring scan
            PropertyInfo propInfo[] = AppliancePropertiesDb.getPropertyList(findApplianceFromServer(nUnitId), "Action:");
            for ( int nCount = 0; nCount < propInfo.length; nCount++)
                try
                {
                    XmlActionInfo action = new XmlActionInfo(propInfo[nCount].getValue());
                    // The tag is compared case-insensitively, so "scan" or "Scan" is excluded as
                    // well.
                    if (xmlServInfo.isActionSupported(action.getTag()) &&
                        !action.getTag().equalsIgnoreCase("SCAN"))
                        alActions.add(action);
                }
                catch (Exception e)
                {
                    Trace.logError("AggregatorNMM:getActionItems", 
                                    "AggregatorNMM:getActionItems bad action" +
                                    " in Server DB = " +
                                    propInfo[nCount].getValue(), e);
                }

            // Create the common action items
            Vector vActions = new Vector();
            // The base class appends the common device actions into the vector, and they are added
            // after the database actions.
            getCommonActionItems(nUnitId,
                                 "Device",
                                 3,
                                 0,
                                 vActions);

            // Place the common actions with the non-common
            alActions.addAll(vActions);
        }

        // Place the list into an array
        ActionItem[] aActions = new ActionItem[alActions.size()];
        // The array is sized to the list beforehand, so an empty list returns a zero-length array
        // rather than null.
        if (alActions.size() > 0)
            alActions.toArray(aActions);

        Trace.logInfo("AggregatorNMM:getActionItems", "Unit = " + nUnitId +
                                                      ", count = "  +
                                                      alActions.size());

        // Return the array of all actions
        return aActions;
    }

    final public ActionItem[] getActionItems(int[] anUnitId,
                                             String szClientViewType)
            throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
    {

        // A null or empty array fails. A single ID uses the single-unit lookup, and several IDs
        // get only the scan actions from the base class.
        if (anUnitId == null || anUnitId.length <= 0)
        {
            Trace.logInfo("AggregatorNMM:getActionItems", "ERROR : Invalid Unit Id Array");
            throw new ExceptionRequestFailed();
        }
        else if (anUnitId.length == 1)
        {
            return getActionItems(anUnitId[0], szClientViewType);
        }
        else
        {
            // Get the scan actions to include in the list
            return getScanActionsItems(anUnitId,
                                       szClientViewType,
                                       3);
        }
    }

    /**
     * Resync opens the resync wizard. Any other action first goes to the base class's common
     * actions. If that does not handle it, the action must be an XmlActionInfo, since the cast
     * otherwise throws ClassCastException. A web session is obtained if branding requires one, the
     * arguments are filled in, and the action is then posted over HTTPS, started with Web Start,
     * or opened in a browser, in that order of preference. The busy cursor set here is cleared in
     * the finally block on every exit.
     */
    public final void performAction(int unitInfoID, String szClientViewType,
            ActionItem action) throws ExceptionNotSupported,
            ExceptionRequestFailed
    {
        Trace.logInfo("AggregatorNMM.performAction", "performAction(" + unitInfoID + "," + szClientViewType + "," + action.getActionID() + ") Called");
        // check for resync action
        if (action.getActionID() == RESYNC_ACTION)
        { 
            Trace.logInfo("AggregatorNMM", "performAction : resync appliance.");
            // Resync the appliance
            try
            {
                // The parent frame is cast to JFrame here, and a missing appliance record becomes
                // ExceptionRequestFailed.
                ResyncWizard.showWizard((JFrame)m_frameParent, AppliancesDb.getApplianceInfo(unitInfoID));
            }
            catch(ExceptionNoValue e)
            {
                throw new ExceptionRequestFailed(e);
            }
        }
        else
        {
            // Check to see if this is a common action
            if (!performCommonAction(unitInfoID, szClientViewType, action.getActionID()))
            {

                // objects necessary to perform the action
                ApplianceInfo       appInfo = null;
                ServerInfo          servInfo = null;
                XmlActionInfo       xmlAction;

                xmlAction = (XmlActionInfo) action;

                try
                {
                    setBusy(true);

                    // For a server view, the server record is kept for substitution, and the
                    // appliance whose address and ports are used is the one found by
                    // findApplianceFromServer.
                    if ( isApplianceType(szClientViewType))
                    {
                        appInfo = AppliancesDb.getApplianceInfo(unitInfoID);
                    }
                    else
                    {
                        servInfo = ServersDb.getServerInfo(unitInfoID);
                        appInfo = AppliancesDb.getApplianceInfo(findApplianceFromServer(unitInfoID));
                    }
                    
                    // Get the http port to launch from
                    HttpInfo httpInfo = HttpInfo.getHttpPortsByAppliance(appInfo.getID());

                    // Both ports must be numeric strings; a NumberFormatException here is
                    // unchecked, escapes the method, and still passes through the finally block
                    // that clears the busy cursor.
                    int nPort = Integer.parseInt(httpInfo.m_szHttpPort);
                    int nPortSecure =  Integer.parseInt(httpInfo.m_szHttpsPort);

                    /* See if a web session is needed */
                    if (AVWorksBranding.getBoolean("AGG_UserPass_Prompt", false))
                    {
                        // Only a null session aborts, and it does so silently. getSessionID
                        // returns an empty string when the appliance has no weblogin action, and
                        // in that case the action proceeds.
                        if (getSessionID(appInfo, servInfo) == null)
                            return;
                    }

                    // Get arguments
                    String szSubst = performSubstitution(appInfo, servInfo, xmlAction);

                    Trace.logInfo(CNAME, "performAction : subst string length : " + szSubst.length());
                    //compute the path  since its same for HTTP launch
                    String szPath;
                    // A leading slash is added when the action URL lacks one. For example, url
                    // "cfg/view" with substitution "?id=7" gives the path "/cfg/view?id=7".
                    if (xmlAction.getUrl().startsWith("/"))
                    {
                        szPath = xmlAction.getUrl() + szSubst;
                    }
                    else
                    {
                        szPath = "/" + xmlAction.getUrl() + szSubst;
                    }

                    // the url to launch the web browser with
                    URL launchURL = null;
                    
                    if (xmlAction.getUrl().startsWith("/"))
                        launchURL = new URL ("https", appInfo.getLaunchableAddress(), nPortSecure, 
                                             xmlAction.getUrl() + szSubst);
                    else
                        launchURL = new URL ("https", appInfo.getLaunchableAddress(), nPortSecure, 
                                           "/" + xmlAction.getUrl() + szSubst);

                    Trace.logInfo(CNAME, "performAction url : " + launchURL.getPath());
                    boolean httpLaunch = true;
                    
                    // HTTPS POST
                    if (xmlAction.getOperation().equalsIgnoreCase("httppost"))
                    {
                        // Send HTTPS post command
                        HttpClient client = new HttpClient();
                        client.getHostConfiguration().setHost(appInfo.getLaunchableAddress(), nPortSecure, "https");
                        client.getHttpConnectionManager().getParams().setParameter("http.connection.timeout", new Integer(5000));
                        String szPostAddr = xmlAction.getUrl();
                        if (!szPostAddr.startsWith("/"))
                            szPostAddr = "/" + xmlAction.getUrl();
                        
                        PostMethod method = new PostMethod(szPostAddr);
                        
                        // The form fields come from the same substitution string, split back into
                        // name/value pairs; only their names are logged.
                        NameValuePair[] nameValuePairs = getNameValuePairs(appInfo, servInfo, xmlAction);
                        
                        Trace.logInfo(CNAME, "HttpsPost: " + szPostAddr);
                        for (int i=0; i<nameValuePairs.length; i++)
                            Trace.logInfo(CNAME, "HttpsPost: " + nameValuePairs[i].getName());
                        
                        method.setRequestBody(nameValuePairs);
                        
                        try
                        {
                            // Try to carry out the method
                            client.executeMethod(method);
                            
                            // Check the status line of the HTTP.
                            String szStatusLine = method.getStatusLine().toString();
                            int nResult = method.getStatusCode();

                            // Pull the complete response from the stream
                            String szResponse = method.getResponseBodyAsString();
                            Trace.logInfo(CNAME, "HttpsPost: " + szResponse);
                            
                            // On success - return, else drop down to launching a web browser
                            if (nResult == HttpStatus.SC_OK || nResult == HttpStatus.SC_ACCEPTED)
                            {
                                Trace.logInfo(CNAME, "HttpsPost: success: " + nResult);
                                return;
                            }
                        }
                        catch (IOException ioe)
                        {
                            Trace.logError(CNAME, "HttpPost failed: " + ioe.getMessage(), ioe);
                        }
                    }
                    
                    // WebStart Launch
                    else if (xmlAction.getOperation().equalsIgnoreCase("httppost") ||
                             xmlAction.getUrl().indexOf(".jnlp") > 0)
                    {
                        // http  launching of webstart applications
                        URL webStartLaunchURL = new URL ("http", appInfo.getLaunchableAddress(), nPort, szPath);
                        
                        // set the web start execuatable to use default from path
                        String wsExecutable = "javaws";
                        
                        // look in a couple known locations for the webstart executable
                        if(new File("." + File.separator + "jre" + File.separator +
                                     "bin" + File.separator + "javaws.exe").exists())
                            wsExecutable = "." + File.separator + "jre" + 
                                           File.separator + "bin" +
                                           File.separator + "javaws";
                        else if(new File("." + File.separator + "jre" + File.separator +
                                          "bin" + File.separator + "javaws").exists())
                            wsExecutable = "." + File.separator + "jre" + 
                                           File.separator + "bin" +
                                           File.separator + "javaws";
                        
                        try
                        {
                            // launch webstart with the desired url
                            Trace.logInfo("AggregatorNmm", "performAction launching webstart:" + webStartLaunchURL.getPath());
                            // Only a result of 0 ends the action; any other result or exception
                            // continues to the browser launch.
                            if (ExecuteCmd.execute(wsExecutable, "-Xnosplash " +
                                                   webStartLaunchURL.toString(), 
                                                   false, 
                                                   false) == 0)
                                return;
                        }catch(Exception e)
                        {       
                            Trace.logError("AggregatorNMM", "Unabled to launch webstart: " +
                                                            webStartLaunchURL.getPath(), e);

                        }
                    
                    }
                    
                    // Reached whenever neither the POST nor the Web Start branch returned. The
                    // browser is opened at the HTTPS URL built from the secure port and the full
                    // path including the query string.
                    if (httpLaunch)
                    {
                        //fall back to launch browser on failure
                        URL browserLaunchURL = new URL ("https", appInfo.getLaunchableAddress(), nPortSecure, szPath);
                        Trace.logInfo("AggregatorNmm", "performAction launching browser:" + browserLaunchURL.getPath());
                        // Launch the browser
                        new BrowserHelper(m_frameParent, browserLaunchURL.toString()).launchBrowser();
                    }

                }
                catch (ExceptionNoValue e)
                {
                    Trace.logError("AggregatorNMM", "Cannot find appliance record", e);
                    // A missing appliance or server record is logged and rethrown as
                    // ExceptionRequestFailed.
                    throw new ExceptionRequestFailed(e);
                }
                catch (MalformedURLException e)
                {
                    Trace.logError("AggregatorNMM", "Cannot construct URL " +
                            "http://" +
                            appInfo.getLaunchableAddress() +
                             xmlAction.getUrl(), e);
                    // The error dialog is queued for later display, and the failure is still
                    // rethrown to the caller.
                    Message.invokeLater(m_frameParent, res.getString("AggregatorNMM_Unable_to_launch_browser"));
                    throw new ExceptionRequestFailed(e);
                }
                finally
                {
                    setBusy(false);
                }
            }
        }
    }
    
    /**
     * Shows or hides the parent's glass pane and switches between wait and default cursors. Does
     * nothing when there is no parent frame, and assumes the parent is a JFrame. The change is
     * posted with invokeLater, so callers off the event thread never touch Swing directly, and it
     * takes effect only after the current event finishes.
     */
    public void setBusy(boolean bBusyState)
    {
        if(m_frameParent == null)
            return;
        final Component glassPane = ((JFrame)m_frameParent).getGlassPane(); 

        // Set the busy cursor or default cursor for the dialog
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (bBusyState)
                { 
                    glassPane.setVisible(true);
                    ((JFrame)m_frameParent).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                else
                {
                    glassPane.setVisible(false);
                    ((JFrame)m_frameParent).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }

    final public void performAction(int[] anUnitId, String szClientViewType,
            ActionItem action) throws ExceptionNotSupported,
            ExceptionRequestFailed
    {

        // Checks are made in order: explorer unit type, then a non-empty array. One ID delegates
        // to the single-unit version. Several appliances are not supported, and for several
        // servers only action ID -4 is accepted, which runs scanVideo.
        if (!isExplorerUnitType(szClientViewType))
        {
            Trace.logInfo("AggregatorNmm:performAction", "ERROR : Invalid Unit Type passed [" +
                               szClientViewType + "]");
            throw new ExceptionRequestFailed();

        }
        else if (anUnitId == null || anUnitId.length <= 0)
        {
            Trace.logInfo("AggregatorNmm:performAction", "ERROR : Invalid Unit Id Array");
            throw new ExceptionRequestFailed();
        }
        else if (anUnitId.length == 1)
        {
            performAction(anUnitId[0], szClientViewType, action);
        }
        else // multiple unit id
        {
            if (isApplianceType(szClientViewType))
            {
                Trace.logInfo("AggregatorNmm:performAction",
                              "NOTE : No actions supported for multiple appliances");
                throw new ExceptionNotSupported();

            }
            else
            {
                // Must be a switch or servers to get multiple
                switch (action.getActionID())
                {
                    case -4:
                       scanVideo(anUnitId);
                       break;
                    default:
                        Trace.logInfo("AvrNmmInterface:performAction",
                                           "ERROR : Invalid action for servers [" +
                                           action.getActionID() + "]");
                        throw new ExceptionNotSupported();
                }
            }
        }
    }
    
    
    
    /**
     * Returns an empty string when the appliance has no weblogin action, dropping any cached
     * session for its address. Returns null when the user cancels or a connection error occurs,
     * and otherwise returns the session id. Each loop pass posts the login arguments, built from
     * whatever credentials are currently cached, to the HTTPS port. Failure statuses are reported
     * to the user, and the login dialog is then shown for another try.
     */
    private String getSessionID(ApplianceInfo appInfo, ServerInfo servInfo)
    {
        
        Trace.logInfo("AggregatorNmm", "getSessionID entered");
        XmlActionInfo xmlAction = null;

        try
        {
            xmlAction = (XmlActionInfo)findWebLoginAction(appInfo.getID());
        }
        catch (Exception e)
        {
            Trace.logInfo("AggregatorNmm:getSessionID", 
                          "NOTE : Unable to get action items");
            // The entry is removed so that a websessionid argument filled later gets an empty
            // value instead of a stale session.
            m_webSessionsMap.remove(appInfo.getAddress());
            return "";
        }
        
        // Get the http port to launch from
        HttpInfo httpInfo = HttpInfo.getHttpPortsByAppliance(appInfo.getID());
        int nPort = Integer.parseInt(httpInfo.m_szHttpPort);
        int nPortSecure =  Integer.parseInt(httpInfo.m_szHttpsPort);
        
        String szSession = null;


        // Prompt for username & password for configuration tool
        boolean bFirstTry = true;

        UsernamePassword upwd = CachedCredentials.getCredentials();
        // This copy is kept so a cancelled dialog can restore the credentials that were cached
        // before this method ran.
        UsernamePassword origUpwd = new UsernamePassword(upwd);

        // If the username is blank, drop any cached web session
        if (upwd.getUsername().equals("") && 
            upwd.getUsername().equals("") && 
            m_webSessionsMap.get(appInfo.getAddress()) != null)
        {
            m_webSessionsMap.remove(appInfo.getAddress());
        }
        
        // Get user password if necessary
        while (szSession == null)
        {
            try {
                
                HttpClient client = new HttpClient();
                client.getHostConfiguration().setHost(appInfo.getLaunchableAddress(), nPortSecure, "https");
                client.getHttpConnectionManager().getParams().setParameter("http.connection.timeout", new Integer(5000));
                String szWebLoginAddr = xmlAction.getUrl();
                if (!szWebLoginAddr.startsWith("/"))
                    szWebLoginAddr = "/" + xmlAction.getUrl();
                
                PostMethod method = new PostMethod(szWebLoginAddr);
                
                // The arguments are rebuilt on every pass, so credentials saved after an OK in the
                // dialog go into the next attempt.
                NameValuePair[] nameValuePairs = getNameValuePairs(appInfo, servInfo, xmlAction);
                
                Trace.logInfo(CNAME, "Web Login: " + szWebLoginAddr);
                for (int i=0; i<nameValuePairs.length; i++)
                    Trace.logInfo(CNAME, "Web Login: " + nameValuePairs[i].getName());
                
                method.setRequestBody(nameValuePairs);
                
                
                
                // Try to carry out the method
                client.executeMethod(method);
                
                // Check the status line of the HTTP.
                String szStatusLine = method.getStatusLine().toString();
                int nResult = method.getStatusCode();

                // Pull the complete response from the stream
                String szResponse = method.getResponseBodyAsString();
                Trace.logInfo(CNAME, "Web Login Body: " + szResponse);

                // A session is extracted only for 200, 202 or 302; for other statuses szSession
                // stays null and the loop continues.
                if (nResult == HttpStatus.SC_OK || nResult == HttpStatus.SC_ACCEPTED || nResult == HttpStatus.SC_MOVED_TEMPORARILY)
                    szSession = extractSession(xmlAction, szResponse);
                
                method.releaseConnection();
                
                // On success - return, else prompt for the login again
                if ( (nResult == HttpStatus.SC_OK || nResult == HttpStatus.SC_ACCEPTED || nResult == HttpStatus.SC_MOVED_TEMPORARILY) && szSession != null)
                {
                    // If a username/password were supplied cache it
                    CachedCredentials.setCredentials(upwd);
                    m_webSessionsMap.put(appInfo.getAddress(), szSession);
                    Trace.logInfo("AggregatorNmm", "getSessionID returning: " + szSession);
                    return szSession;
                }
                else if (nResult == HttpStatus.SC_UNAUTHORIZED)
                {
                    // A 401 on the first pass with a blank username is expected and shows no
                    // error. The user just gets the login dialog; later failures, or a first try
                    // with a username, show the bad-credentials message.
                    if ((!bFirstTry || upwd.getUsername().length() > 0))
                    {
                        Trace.logError(CNAME, "Failed login. Reason: Unknown User or Password");
                        Message.show(m_frameParent, res.getString("AggregatorNMM_Login_failure_Bad_username"));
                    }
                    bFirstTry = false;
                }
                else if (nResult == HttpStatus.SC_FORBIDDEN)
                {
                    Trace.logError(CNAME, "Failed login. Reason: User does not have sufficient access rights");
                    Message.show(m_frameParent, res.getString("AggregatorNMM_Login_failure_User_Access_Denied"));
                }
                else if (nResult == HttpStatus.SC_NOT_FOUND)
                {
                    Trace.logError(CNAME, "Failed login. Reason: connection failure");
                    Message.show(m_frameParent, res.getString("AggregatorNMM_Login_failure_connection"));
                }
                else
                {
                    Trace.logError(CNAME, "Failed login. Reason: HTTP Error: " + nResult);
                    Object[] args = {new Integer(nResult)};
                    String message = MessageFormat.format(res.getString("AggregatorNMM_Login_failure_HTTP_Error"), args);
                    Message.show(m_frameParent, message);
                }
            } catch (Exception e) {
                Trace.logError(CNAME, "Failed login. Reason: connection failure");
                Message.show(m_frameParent, res.getString("AggregatorNMM_Login_failure_connection"));
                Trace.logInfo("AggregatorNmm", "getSessionID returning: null");
                return null;
            }

            // Clearing the field first means the block below always builds a new dialog from the
            // current credentials.
            m_jdlLoginDialog = null;

            if (m_jdlLoginDialog == null)
            {
                // This local variable hides the static res and loads the common module's bundle,
                // which holds the login dialog title.
                ResourceManager res = null;
                res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

                // Create a new dialog
                try
                {
                    m_jdlLoginDialog = new JDialogLogin(m_frameParent, res.getString("AsmpConnection_Login"), upwd);
                }
                catch (Exception e)
                {
                    Trace.logError("AggregatorNMM", "Cannot construct user login dialog", e);
                    return null;
                }
            }

            m_jdlLoginDialog.setVisible(true);

            // Cancel restores the original credentials and returns null; OK caches the entered
            // ones for the next pass.
            if (!m_jdlLoginDialog.wasOkPressed())
            {
                m_jdlLoginDialog = null;
                CachedCredentials.setCredentials(origUpwd);
                Trace.logInfo("AggregatorNmm", "getSessionID returning: null");
                return null;
            }
            CachedCredentials.setCredentials(upwd);
        }
        Trace.logInfo("AggregatorNmm", "getSessionID returning: " + szSession);
        return szSession;
    }
    
    /**
     * The name of the argument mapped to websessionid is searched for, case-insensitively, as
     * "name=" in the response body text. Everything after it, trimmed, is returned. For example,
     * argument "sid" and body text "SID=ab12 " give "ab12". Returns null when there is no action,
     * no such argument, or no match.
     */
    private String extractSession(XmlActionInfo ai, String szResponse)
    {
        if (ai == null)
        {
            Trace.logInfo("AggregatorNmm:extractSession", "NOTE : no action specified");
            return null;
        }
        String ret = null;

        // Name of the argument that carries the web session id
        String szSession = ai.argsReverseLookup(SUBST_WEBSESSION);

        if (szSession == null)
        {
            Trace.logInfo("AggregatorNmm:extractSession", 
                          "NOTE : no websessionid specified in the action");
            return ret;
        }
 
        // Check for a session id
        String newName = (szSession+"=").toLowerCase();

        // The search uses only the text extracted by getBody, not the raw HTML.
        String body = getBody(szResponse);
        int nIndex = body.toLowerCase().indexOf(newName);
        if (nIndex > -1)
        {
            ret = body.substring(nIndex + newName.length()).trim();
        }

        return ret;
    }

    /**
     * Parses the HTML with the Swing parser and returns the last text run seen before the body end
     * tag. For example, "<body>x<b>sid=1</b>tail</body>" yields "tail", not "sid=1". The result
     * goes through the field m_szBody because the anonymous callback assigns it. The method
     * returns an empty string when there is no body end tag or an IOException occurs.
     */
    private String getBody(String inputString) {
        // Store the body
        m_szBody = new String("");

        /**
         * The parser callback that acts on the various parts of the
         * document.
         */
        HTMLEditorKit.ParserCallback parserCallback = 
            new HTMLEditorKit.ParserCallback() {
            // Keep the lastText string
            String lastText;
 
            /**
             * Text in the document handled here so it gets stored
             * in lastText.
             *
             * @param data all characters from the handler
             * @param pos
             */
            public void handleText(char[] data, int pos) {
                // Store the data for later
                lastText = new String(data);
            }            


            /**
             * Will catch the body endtag so get the text stored prior is the
             * body text.
             *
             * @param tag HTML.Tag EndTag
             * @param pos int
             */
            public void handleEndTag(HTML.Tag tag, int pos) {
                // The identity comparison works because HTML.Tag constants are shared singleton
                // instances.
                if (tag == HTML.Tag.BODY)
                    m_szBody = lastText;
            }


        };


        // Get the string into a reader
        StringReader reader = new StringReader(inputString);

        // Initialize the parser
        try
        {
            ParserDelegator parser = new ParserDelegator();

            // Parse the document (ignoring character set specification)
            parser.parse(reader, parserCallback, false);
        }
        catch (IOException e)
        {
            Trace.logError("AggregatorNmm:getBody", "Exception in parsing the body", e);
            return "";
        }
           
        // All done so return what was found
        return m_szBody;
    }
    
    /**
     * Returns the first "Action:" property of the appliance whose tag equals "weblogin", ignoring
     * case. Unlike getActionItems, it does not check the supported-action list and does not catch
     * parse errors. The result list is never filled, and when no property matches the method
     * throws ExceptionNoValue.
     */
    final public ActionItem findWebLoginAction(int nUnitId)
    throws ExceptionNotSupported, ExceptionNoValue,
    ExceptionRequestFailed
    {
        ArrayList alActions = new ArrayList();

       Trace.logInfo("AggregatorNMM:findWebLoginAction", 
                  "AggregatorNMM:findWebLoginAction entered for Unit = " + nUnitId);
        
        // we have an appliance.  grab the appliance info for this id
        ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(nUnitId);
        
        // create the xml proxy for this appliance record
        XmlDiscoveryInfo xmlAppInfo = new XmlDiscoveryInfo(applianceInfo);
        
        // Load whatever other actions are found in the database
        PropertyInfo actionDB[] = AppliancePropertiesDb.getPropertyList(nUnitId, "Action:");
        for (int nCount = 0; nCount < actionDB.length; nCount++)
        {
            // Create the action item from the action string
            XmlActionInfo action = new XmlActionInfo(actionDB[nCount].getValue());
            // Return the web login action
            if (action.getTag().equalsIgnoreCase("weblogin"))
                return action;
        }
        
        throw new ExceptionNoValue();
    }


    /**
     * Builds a viewer command line of fixed settings, the cached user and password, and the path
     * arguments of every selected unit, then starts the viewer on a new thread. A unit whose path
     * arguments come back null aborts with ExceptionRequestFailed, which is shown as an
     * appliance-not-available message. Every exit path shown restores the default cursor.
     */
    private void scanVideo(final int[] anUnitId) throws ExceptionRequestFailed
    {
        // Open the Scan Viewer
        try
        {
            // Set the busy cursor
            m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Get the paths for the first unit
            ViewerCmdLinePathInfo[] paths = ViewerCmdLineHelper.getCmdLinePathInfo(anUnitId[0]);
            String szAppName = "";
            if(paths != null && paths.length > 0)
            {
                String szIpAddr = paths[0].getIpAddress();
            }
            
            // Create the command line parms required
            String szConn  = "conn=AVSP-SSL";
            String szMode  = "mode=scan";
            ServerInfo servInfo = ServersDb.getServerInfo(anUnitId[0]);
            Object[] arg = {AVWorksBranding.getString("vsvProductName", res.getString("AggregatorNMM_Video_Session_Viewer"))};
            // check all the currently opened windows and determine how many Scan windows, if any are open
            
            AVWorksWindow[] win = AVWorksWindowManager.getRegisteredWindows(true);
            int nWinLen = win.length;
            int nWinCount = 0;
            for(int i=0; i<nWinLen; i++)
            {
            	// Only registered windows of the scan-mode session type are counted, to decide
            	// whether the title counter restarts.
            	if(win[i].getWindowType() == AVWorksWindow.TYPE_SCAN_MODE_SESSION)
            		nWinCount++;
            }
            
            //if no scan windows are open reset count
            if(nWinCount==0)
            	m_nCount=1;

            String szAppVersion = "application_name=avworks";
            // The title is quoted so a title containing spaces stays one argument; m_nCount is
            // read and then incremented.
            String szTitle = "title=\""+  res.getString("AggregatorNMM_SCANVIEW_TITLE") + " " + m_nCount++ + "\"";
            String szUser = "user=" + CachedCredentials.getUsername();
            String szPass = "password=" + CachedCredentials.getPassword();
            String szIFaceClass  = "ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks";
            
            // Viewer command line parms
            Vector vParms = new Vector();
            vParms.add(szMode);
            vParms.add(szTitle);
            vParms.add(szUser);
            vParms.add(szPass);
            vParms.add(szIFaceClass);
            vParms.add(szConn);
            vParms.add(szAppVersion);

            // Attach the connection information to the parms
            for (int i = 0; i < anUnitId.length; i++)
            {
                // Get the command line for the video path
                paths = ViewerCmdLineHelper.getCmdLinePathInfo(anUnitId[i]);
                // Each path gets the login timeout of its own appliance before it is turned into
                // arguments, so units on different appliances can have different timeouts.
                for (int ii = 0; ii < paths.length; ii++)
                {
                    int nLoginTimeout = AvrNmmInterface.getLoginTimeout(paths[ii].getApplianceID(), true);
                    paths[ii].setLoginTimeout(nLoginTimeout);
                }
                String[] szPaths = ViewerCmdLineHelper.createPathArguments(paths);

                if (szPaths != null)
                {
                    for (int ii = 0; ii < szPaths.length; ii++)
                        vParms.add(szPaths[ii]);
                }
                else
                {
                    throw new ExceptionRequestFailed();
                }
            }

            // Copy the arguments into the array
            final String[] aszCmdLine = new String[vParms.size()];
            // The arguments are copied into a final array so the anonymous Runnable can use them.
            vParms.copyInto(aszCmdLine);

            // Create a new thread to start the scan view
            Thread scanviewThread = new Thread(new Runnable()
            {
                // The launch blocks until the viewer closes, so it runs on its own thread to keep
                // the caller and the event thread free.
                public void run()
                {
                    // Open the Scan Viewer - blocks here until scanner closes
                    videoViewer.launch(aszCmdLine, m_frameParent);
                }
            });

            // Start the thread and the scan view
            scanviewThread.start();

            // Put back the appropriate cursor
            m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        catch (ExceptionRequestFailed e)
        {
            Object[] arg = {AVWorksBranding.getApplianceName(true), e.getMessage()};
            String szMsg = MessageFormat.format(res.getString("AggregatorNMM_Appliance_not_available"), arg);
            Message.show(m_frameParent, szMsg);
            m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        catch (Exception e)
        {
            Object[] arg = {AVWorksBranding.getApplianceName(true), res.getString("AggregatorNMM_Unknown_error")};
            String szMsg = MessageFormat.format(res.getString("AggregatorNMM_Appliance_not_available"), arg);
            Message.show(m_frameParent, szMsg);
            m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Finds the appliance that owns a server. ExceptionNoValue is thrown when no interface has the
     * server as its connection. The first server-type interface decides the result. If that
     * interface's appliance has product ID -1, the search climbs further through
     * findApplianceFromAppliance; otherwise its appliance ID is returned. A lookup failure falls
     * back to that interface's appliance ID, and when no server-type interface exists the server
     * ID itself is returned.
     */
    public static int findApplianceFromServer(int nUnitId) throws ExceptionNoValue, ExceptionRequestFailed
    {
        // Starts as the server ID, which is what the method returns if no interface matches either
        // branch.
        int nAppId = nUnitId;

        // Get the server info
        ServersDb.getServerInfo(nUnitId);

        // Get the interface list
        InterfaceInfo[] ifaceList = InterfacesDb.getInterfaceInfoList("WHERE ( CONN_ID=" + Integer.toString(nUnitId) + ")");

        // Check the count
        if (ifaceList.length == 0) throw new ExceptionNoValue();

        // Loop over each interface to get the appliance record
        for (int i = 0; i < ifaceList.length; i++)
        {
            // Get the quick handle
          InterfaceInfo iface = ifaceList[i];

            try
            {
                ApplianceInfo app = AppliancesDb.getApplianceInfo(iface.getApplianceID());
                // Connection type 1 is a server connection
                if ((iface.getConnType() == InterfaceInfo.CONN_SERVER) &&
                    (app.getProductID() == -1))
                {
                    // Find appliance for this guy
                    nAppId = findApplianceFromAppliance(iface.getApplianceID());

                    // Found the appliance record
                    break;
                }
                else if (iface.getConnType() == InterfaceInfo.CONN_SERVER)
                {
                    // Use the appliance id for the connection
                    nAppId = iface.getApplianceID();

                    // Found the appliance record
                    break;
                }
            }
            catch (Exception e) 
            {
                // Any exception, including one from the recursive climb, falls back to the
                // appliance ID on this interface.
                nAppId = iface.getApplianceID();
                break;
            }
        }

        return nAppId;
    }

    /**
     * Climbs from an appliance to the appliance it is connected to, using interfaces whose
     * connection ID is the given appliance and whose connection type is 2. It recurses while the
     * connected appliance has product ID -1. For example, if A links to B (product -1) and B links
     * to C, the result is C. A failure deeper down falls back to the appliance ID at that level.
     */
    public static int findApplianceFromAppliance(int nAppId) throws ExceptionNoValue, ExceptionRequestFailed
    {
        // Get the appliance info
        AppliancesDb.getApplianceInfo(nAppId);

        // Get the interface list (connection type 2 is an appliance connection)
        InterfaceInfo[] ifaceList = InterfacesDb.getInterfaceInfoList(
            "WHERE ( CONN_ID=" + Integer.toString(nAppId) + 
            " AND CONN_TYPE=" + Integer.toString(2) + ")");

        // Check the count
        if (ifaceList.length == 0) throw new ExceptionNoValue();

        // Loop over each interface to get the appliance record
        for (int i = 0; i < ifaceList.length; i++)
        {
            // Get the quick handle
            InterfaceInfo iface = ifaceList[i];

            try
            {
                ApplianceInfo app = AppliancesDb.getApplianceInfo(iface.getApplianceID());
                // Product ID -1 triggers a further climb from this interface's appliance before
                // any connection-type check.
                if (app.getProductID() == -1)
                {
                    // Find appliance for this guy
                    nAppId = findApplianceFromAppliance(iface.getApplianceID());

                    // Found the appliance record
                    break;
                }
                else if (iface.getConnType() == InterfaceInfo.CONN_APPLIANCE)
                {
                    // Use the appliance id for the connection
                    nAppId = iface.getApplianceID();

                    // Found the appliance record
                    break;
                }
            }
            catch (Exception e) 
            {
                nAppId = iface.getApplianceID();
                break;
            }
        }

        return nAppId;
    }




    /**
     * Turns an action's argument map into a query string such as "?dev=Rack%20A&lang=en". Each map
     * value names a placeholder, and the key is the argument name sent. Placeholders that match
     * nothing, or that need a missing server record, produce nothing, so the argument is left out.
     * Arguments follow the HashMap's iteration order, which is unspecified. A ClassCastException
     * or database failure on one argument is logged and only that argument is skipped.
     */
    public String performSubstitution(ApplianceInfo appInfo, ServerInfo servInfo, XmlActionInfo xai) 
    {
        String szSubst = "";
        
        // Get the parameters table
        HashMap hmParms = xai.getArguments();
        // An action without arguments yields an empty string, so the URL path is used as is.
        if (hmParms.isEmpty()) return szSubst;

        Iterator it = hmParms.keySet().iterator();
        
        // For accessing stuff not the in unit info table
        XmlDiscoveryInfo appXmlInfo = new XmlDiscoveryInfo(appInfo);

        // get the username and password
        UsernamePassword upw = CachedCredentials.getCredentials();
        
        // If we have a server record create the proxy
        XmlDeviceInfo devXmlInfo = null;
        if (servInfo != null)
            devXmlInfo = new XmlDeviceInfo(servInfo);
        
        // Create the replacement string
        while (it.hasNext())
        {
            // Get the key and value
            String szKey = (String)it.next();
            String szVal = (String)hmParms.get(szKey);
            
            String szSub = "";
            
            try
            {
                // Only name, username, password and websessionid values have spaces turned into
                // %20; other values are appended as stored.
                if (szVal.equalsIgnoreCase(SUBST_ID))
                    szSub = szKey + "=" + appInfo.getID();
                else if (szVal.equalsIgnoreCase(SUBST_NAME))
                    if (servInfo != null )
                        szSub = szKey + "=" + replaceSpaces(servInfo.getName());
                    else
                        szSub = szKey + "=" + replaceSpaces(appInfo.getName());
                else if (szVal.equalsIgnoreCase(SUBST_TYPE))
                    szSub = szKey + "=" + appInfo.getType();
                else if (szVal.equalsIgnoreCase(SUBST_VENDOR))
                    szSub = szKey + "=" + appXmlInfo.getVendor();
                else if (szVal.equalsIgnoreCase(SUBST_MACADDR))
                    szSub = szKey + "=" + appXmlInfo.getMacAddr();
                else if (szVal.equalsIgnoreCase(SUBST_IPADDR))
                {
                    // Must be on an ip field with a server and substituting its ip address
                    if (servInfo != null )
                    {
                        // Get the ip address
                        ViewerCmdLinePathInfo[] pathInfo = ViewerCmdLineHelper.getPathInfoForAggregator(servInfo.getID());
                        // Only the first aggregator path of the server is used for its address,
                        // port, adapter and channel.
                        if (pathInfo[0].getIpAddress().length() == 0)
                            szSub = szKey + "=" + "0.0.0.0";
                        else
                            szSub = szKey + "=" + pathInfo[0].getIpAddress();
                    }
                    else
                        szSub = szKey + "=" + appInfo.getAddress();
                }
                else if (szVal.equalsIgnoreCase(SUBST_SUBNET))
                    szSub = szKey + "=" + appXmlInfo.getSubnetMask();
                else if (szVal.equalsIgnoreCase(SUBST_GATEWAY))
                    szSub = szKey + "=" + appXmlInfo.getGateway();
                else if (szVal.equalsIgnoreCase(SUBST_PORT))
                { 
                    // Port only vaild on server's address
                    if (servInfo != null )
                    {
                        // Get the port
                        ViewerCmdLinePathInfo[] pathInfo = ViewerCmdLineHelper.getPathInfoForAggregator(servInfo.getID());
                        if (pathInfo[0].getPort().length() == 0)
                            szSub = szKey + "=" + "0";
                        else
                            szSub = szKey + "=" + pathInfo[0].getPort();
                    }
                }
                else if (szVal.equalsIgnoreCase(SUBST_ADAPTERID))
                {
                    if (servInfo != null)
                    {
                        // Get the command line info
                        ViewerCmdLinePathInfo[] pathInfo = ViewerCmdLineHelper.getPathInfoForAggregator(servInfo.getID());
                        szSub = szKey + "=" + pathInfo[0].getRipID();
                    }
                }
                else if (szVal.equalsIgnoreCase(SUBST_CHANNEL))
                {
                    // Channel number should be there only if it has a connection to it
                    if (servInfo != null)
                    {
                        // Get the bottom ip address channel for this rip
                        ViewerCmdLinePathInfo[] pathInfo = ViewerCmdLineHelper.getPathInfoForAggregator(servInfo.getID());
                        if (pathInfo[0].getChannel().length() == 0)
                            szSub = szKey + "=" + "0";
                        else
                            szSub = szKey + "=" + DatabaseHelper.getChannelId(pathInfo[0].getChannel());
                    }
                }
                else if (szVal.equalsIgnoreCase(SUBST_CONN_NAME))
                {
                    // Connection name
                    if (servInfo != null)
                    {
                        XmlDeviceInfo di = new XmlDeviceInfo(servInfo);
                        szSub = szKey + "=" + di.getConnectionType();
                    }
                }
                else if (szVal.equalsIgnoreCase(SUBST_CONN_PATH))
                {
                    // Get the first connection path
                    if (servInfo != null)
                    {
                        try
                        {
                            String[] paths = ConnectionPath.getConnectionPaths(servInfo.getID(), 3);

                            // Only the first connection path is sent; when none can be found the
                            // ExceptionNoValue is swallowed and the argument is left out.
                            szSub = szKey + "=" + paths[0];
                        }
                        catch (ExceptionNoValue e) {}
                    }
                }
                else if (szVal.equalsIgnoreCase(SUBST_USERNAME))
                {
                    if (upw.getUsername() != null) 
                        szSub = szKey + "=" + replaceSpaces(upw.getUsername());
                    else
                        szSub = szKey + "=";
                }
                else if (szVal.equalsIgnoreCase(SUBST_PASSWORD))
                {
                    if (upw.getPassword() != null) 
                        szSub = szKey + "=" + replaceSpaces(upw.getPassword());
                    else
                        szSub = szKey + "=";
                }
                else if (szVal.equalsIgnoreCase(SUBST_WEBSESSION))
                {
                    if (m_webSessionsMap.containsKey(appInfo.getAddress()))
                        szSub = szKey + "=" + replaceSpaces((String)m_webSessionsMap.get(appInfo.getAddress()));
                    else
                        szSub = szKey + "=";
                }
                else if (szVal.equalsIgnoreCase(SUBST_LANGUAGE))
                {
                    // The client's default locale language code, for example "en", not the
                    // appliance's language.
                    szSub = szKey + "=" + Locale.getDefault().getLanguage();
                }
                else if (szVal.equalsIgnoreCase(SUBST_CUSTOM1))
                {
                    if (devXmlInfo != null && devXmlInfo.getCustomParm1() != null) 
                        szSub = szKey + "=" + devXmlInfo.getCustomParm1();
                    else if (appXmlInfo != null && appXmlInfo.getCustomParm1() != null)
                        szSub = szKey + "=" + appXmlInfo.getCustomParm1();
                }               
                else if (szVal.equalsIgnoreCase(SUBST_CUSTOM2))
                {
                    if (devXmlInfo != null && devXmlInfo.getCustomParm2() != null) 
                        szSub = szKey + "=" + devXmlInfo.getCustomParm2();
                    else if (appXmlInfo != null && appXmlInfo.getCustomParm2() != null)
                        szSub = szKey + "=" + appXmlInfo.getCustomParm2();
                }
                else if (szVal.equalsIgnoreCase(SUBST_CUSTOM3))
                {
                    if (devXmlInfo != null && devXmlInfo.getCustomParm3() != null) 
                        szSub = szKey + "=" + devXmlInfo.getCustomParm3();
                    else if (appXmlInfo != null && appXmlInfo.getCustomParm3() != null)
                        szSub = szKey + "=" + appXmlInfo.getCustomParm3();
                }
    
                // Add it to the list
                if (szSubst.length() == 0 && szSub.length() > 0)
                    szSubst += "?" + szSub;
                else if (szSub.length() > 0) // Just leading with &
                    szSubst += "&" + szSub;
            }
            catch (ClassCastException e)
            {
                Trace.logError("AggregatorNMM", "Wrong record passed for parameter " + szVal, e);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError("AggregatorNMM", "DB failure passed for parameter " + szVal, e);
            }
        }
        
        // Return the substitution string
        return szSubst;
    }
    
    /**
     * Reuses performSubstitution and splits its result into form fields for HTTPS posts. After the
     * leading "?" is removed, the string is split on "&", and each token is split at its first
     * "=". A token with no "=" or a trailing "=" gets an empty value. For example,
     * "?user=bob&sid=" gives (user, bob) and (sid, ""). Values keep the %20 encoding added during
     * substitution.
     */
    public NameValuePair[] getNameValuePairs(ApplianceInfo appInfo, ServerInfo servInfo, XmlActionInfo xai) 
    {
        String szSubst = performSubstitution(appInfo, servInfo, xai);
        
        if(szSubst.startsWith("?"))
            szSubst = szSubst.substring(1);
        
        
        ArrayList parms = new ArrayList();
        
        // StringTokenizer skips empty tokens, so "a=1&&b=2" produces two pairs.
        StringTokenizer tok = new StringTokenizer(szSubst, "&");
        
        while (tok.hasMoreTokens())
        {
            String szToken = tok.nextToken();
            
            int nEqual = szToken.indexOf("=");
            
            if (nEqual == -1)
                parms.add(new NameValuePair(szToken, ""));
            else
            {
                String szName = szToken.substring(0, nEqual);
                
                String szValue = (nEqual+1 < szToken.length()) ? szToken.substring(nEqual + 1) : "";
                
                parms.add(new NameValuePair(szName, szValue));
            }
        }
        
        NameValuePair[] nameValuePairs = new NameValuePair[parms.size()];
        
        for (int i=0; i<parms.size(); i++)
        {
            nameValuePairs[i] = (NameValuePair)parms.get(i);
        }
        
        return nameValuePairs;
    }
    
    
    
    /**
     * Replaces every space with "%20" and leaves all other characters unchanged. For example,
     * "Rack A" becomes "Rack%20A". A null argument throws NullPointerException at indexOf, which
     * is why callers check usernames and passwords for null first.
     */
    public static String replaceSpaces(String orig)
    {
        String szModified = orig;
        
        if (orig.indexOf(" ") > -1)
            szModified = orig.replaceAll(" ", "%20");
        
        return szModified;
    }
    
    /**
     * Accepts the list and does nothing with it; the body is empty and never throws.
     */
    final public void setIgnoredApplianceList(String aszIgnoreList[])
            throws ExceptionNotSupported
    {
    }

    public boolean isPropertySupported(int nUnitId, String szClientViewType, String szProperty)
        throws ExceptionNotSupported, ExceptionRequestFailed
    {

        // Appliance views never report support. Server views support only the exact,
        // case-sensitive property name "Browser".
        boolean bSupported = false;

        if ( isApplianceType(szClientViewType) )
        {
            bSupported = false;
        }
        else
        {

            if (szProperty.equals("Browser"))
                bSupported = true;
        }

        return bSupported;
    }

    /**
     * Returns whether the given property is supported.
     *
     * @param szProperty
     */
    public boolean isPropertySupported(String szProperty)
    {

        boolean bSupported = false;

        // Exact, case-sensitive match; a null name throws NullPointerException.
        if (szProperty.equals("Browser"))
            bSupported = true;

        return bSupported;
    }

    //
    // Static Helper Functions
    //

    /**
     * Resyncs the specified appliance, reading its discovery information
     * from the appliance first if it is not already available.
     *
     * @param appInfo
     *            The appliance to resync
     *
     */
    public static void resyncAppliance(ApplianceInfo appInfo)
        throws ExceptionRequestFailed
    {
        if(appInfo instanceof XmlDiscoveryInfo)
            resyncAppliance((XmlDiscoveryInfo)appInfo);
        else
        {
            // Unlike addAppliance, which uses the global ports, the re-read uses this appliance's
            // own HTTPS port.
            HashMap hmDiscoveryOptions = new HashMap();
            DiscoveryXmlHandler.getXmlDiscoverProperties(hmDiscoveryOptions);
            // Always include offline rips when doing a discovery from the Explorer
            // (Users can always choose to ignore them)
            hmDiscoveryOptions.put("IncludeOfflineRips", new Boolean(true));
            hmDiscoveryOptions.put("HttpsPort", HttpInfo.getHttpPortsByAppliance(appInfo.getID()).m_szHttpsPort);
            resyncAppliance(DiscoveryXmlHandler.readDiscoveryXml(appInfo.getAddress(), hmDiscoveryOptions));
        }
    }

    private static void resyncAppliance(XmlDiscoveryInfo xmlAppInfo)
            throws ExceptionRequestFailed
    {
        Trace.logInfo(CNAME, "resyncAppliance( " + xmlAppInfo + " )");
    }

    // works on switches

    private static void addSwitches(List switches, List adapters)
            throws ExceptionRequestFailed
    {
        // Each switch is stored as an appliance record with its default name, and its ID is
        // replaced by the database ID. When that ID differs from the discovery-time one, adapters
        // that referred to the old ID are updated. For example, a switch discovered as 5 and
        // stored as 42 moves adapters pointing at 5 to 42.
        Trace.logInfo(CNAME, "addSwitches( " + switches + ", " + adapters + " )");

        int nNewApplianceID;
        int nOldApplianceID;

        // Add the switches (if any)
        Iterator it = switches.iterator();
        while (it.hasNext())
        {
            XmlDiscoveryInfo xmlAppInfo = (XmlDiscoveryInfo) it.next();
            nOldApplianceID = xmlAppInfo.getID();

            // Now add the switch
            nNewApplianceID = AppliancesDb.add(xmlAppInfo);
            xmlAppInfo.setID(nNewApplianceID);
            AppliancePropertiesDb.setValue(nNewApplianceID,
                                           "defaultName",
                                           xmlAppInfo.getDefaultName());

            // Update the adapters with the new applianceID
            if (nOldApplianceID != nNewApplianceID)
                updateConnectedIDs(adapters, nOldApplianceID, nNewApplianceID);
        }
    }

    private static void addServers(List servers, List adapters, List actions)
            throws ExceptionRequestFailed
    {
        // Each server is stored and given its database ID, and its default name, connection type
        // and supported actions are saved. Custom parameters are saved only when present. Adapters
        // are then remapped just as for switches. The actions list is accepted but not read here.
        Trace.logInfo(CNAME, "addServers( " + servers + ", " + adapters + " )");
        
        int nOldServerID;
        int nNewServerID;

        // Add the servers
        Iterator it = servers.iterator();
        while (it.hasNext())
        {
            XmlDeviceInfo xmlDevInfo = (XmlDeviceInfo) it.next();
            nOldServerID = xmlDevInfo.getID();
            nNewServerID = ServersDb.add(xmlDevInfo);

            xmlDevInfo.setID(nNewServerID);

            // Save the default name and connection type
            ServerPropertiesDb.setValue(nNewServerID,
                                        "defaultName",
                                        xmlDevInfo.getDefaultName());
            
            ServerPropertiesDb.setValue(nNewServerID, 
                                        "connectiontype",
                                        xmlDevInfo.getConnectionType());
            
            // Add all supported actions
            ServerPropertiesDb.setValue(nNewServerID, 
                                        "supportedActions", 
                                        xmlDevInfo.getSupportedActions());
            
            if (xmlDevInfo.getCustomParm1() != null)
                ServerPropertiesDb.setValue(nNewServerID, 
                                            "customparm1", 
                                            xmlDevInfo.getCustomParm1());

            if (xmlDevInfo.getCustomParm2() != null)
                ServerPropertiesDb.setValue(nNewServerID, 
                                            "customparm2", 
                                            xmlDevInfo.getCustomParm2());

            if (xmlDevInfo.getCustomParm3() != null)
                ServerPropertiesDb.setValue(nNewServerID, 
                                            "customparm3", 
                                            xmlDevInfo.getCustomParm3());

            // Update the adapters with the new server id
            if (nOldServerID != nNewServerID)
                updateConnectedIDs(adapters, nOldServerID, nNewServerID);
        }
    }
    
    public static void addInterfaces(List ifaces) throws ExceptionRequestFailed
    {
        // Inserts every adapter and writes its database ID back into the object. It must run after
        // all ID remaps, since the adapters are stored with whatever appliance and connection IDs
        // they hold now.
        Trace.logInfo(CNAME, "addInterfaces( " + ifaces + " )");
        InterfaceInfo adapter = null;
        int nOldAdapterID;
        int nNewAdapterID;
        // Add any adapters not given a connection
        Iterator it = ifaces.iterator();
        while (it.hasNext())
        {
            adapter = (InterfaceInfo)it.next();
            nOldAdapterID = adapter.getID();
            nNewAdapterID = InterfacesDb.add(adapter);
            adapter.setID(nNewAdapterID);
        }
    }
    
    public static void addApplianceActions(int nApplianceID, List actions) 
            throws ExceptionRequestFailed
    {
        // Saves each action as an appliance property named by the action's key, with its string
        // form as the value. It then lets the action store its thumbnail image if it has one.
        // getActionItems and findWebLoginAction read "Action:" properties back through the
        // XmlActionInfo string constructor.
        Trace.logInfo(CNAME, "addApplianceActions( " + actions + " )");
        
        // For each action
        Iterator it = actions.iterator();
        while (it.hasNext())
        {
            XmlActionInfo action = (XmlActionInfo)it.next();
            
            AppliancePropertiesDb.setValue(nApplianceID, action.getKey(), action.toString());
   
            // Check for thumbnail image
            action.checkAndSaveImage();
        }
    }

    /**
     * Static function to update the applianceID with a new value after adding
     * an appliance.
     *
     * @param adapters
     *            The calling list of all adapters discovered
     * @param oldID
     *            The old applianceID used to match adapters
     * @param newID
     *            The new applianceID to set the matched adapters to
     *
     */
    static void updateApplianceIDs(List adapters, int oldID, int newID)
    {
        // Update all the adapters with the new ID (from unitInfo DB)
        Iterator it = adapters.iterator();
        // Only the appliance ID is rewritten here; connection IDs are changed by
        // updateConnectedIDs for switches and servers.
        while (it.hasNext())
        {
            // Get the adapter
            InterfaceInfo adapter = (InterfaceInfo) it.next();

            // Check the applianceID
            if (adapter.getApplianceID() == oldID)
            {
                adapter.setApplianceID(newID);
            }
        }
    }

    /**
     * Static function to update the connectedID with a new value after adding
     * an appliance.
     *
     * @param adapters
     *            The calling list of all adapters discovered
     * @param oldID
     *            The old connectedID to match
     * @param newID
     *            The new applianceID to set the matched adapters to
     *
     */
    static void updateConnectedIDs(List adapters, int oldID, int newID)
    {
        // Update all the adapters with the new ID (from switches DB)
        Iterator it = adapters.iterator();
        // Both fields are checked independently, so an adapter whose connection ID and appliance
        // ID both equal oldID gets both changed to newID.
        while (it.hasNext())
        {
            // Get the adapter
            InterfaceInfo adapter = (InterfaceInfo) it.next();

            // Check for old connected id to update
            if (adapter.getConnID() == oldID)
            {
                adapter.setConnID(newID);
            }

            // Check the applianceID
            if (adapter.getApplianceID() == oldID)
            {
                adapter.setApplianceID(newID);
            }
        }
    }

}
