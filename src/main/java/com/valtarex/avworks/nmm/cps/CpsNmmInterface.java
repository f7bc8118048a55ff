package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ObjectManager;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.snmp.Mib;

import java.awt.Frame;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * This class implements the NmmInterface which the NMM Manager uses to communicate
 * with this NMM package.
 */
public class CpsNmmInterface extends AbstractNmmInterface {

	static ResourceManager resourceManager;

	private ObjectManager objectManager;

	static {
		resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
		// A missing MIB class is only logged, so the class still loads and fails later when those
		// MIB names are used.
		try {
			Mib.register("com.valtarex.mibs.MibValtarexCcm");
			Mib.register("com.valtarex.mibs.MibII");
		} catch (ClassNotFoundException ex) {
			Trace.logInfo("CPSNmmInterface:static initializer", "got ClassNotFoundException when trying to register Generic MIB");
			Trace.logInfo("CPSNmmInterface:static initializer", "Make sure the jar file for the MIB you are trying to register is in the CLASSPATH");
		}
	}

	/**
	 * Constructor
	 *
	 * @param nmmID The NmmID for this package.
	 * @param parentFrame The parent frame from which dialogs are launched.
	 */
	public CpsNmmInterface(int nmmID, Frame parentFrame) throws ExceptionConstructorFailed {

		super(nmmID, parentFrame);

		// One ObjectManager per instance, returned by getObjectManager.
		objectManager = new ObjectManager();
	}

	/**
	 * Called by the NMM Manager when AVWorks starts so that this NMM can
	 * initialize itself.
	 * 
	 * @throws ExceptionRequestFailed 
	 */
	public void initialize() throws ExceptionRequestFailed {
		CpsLoginScripts.initializeDb();
	}

	/**
	 * Called by the NMM Manager when the user wants to add a new Server. The wizard must
	 * provide a means to add an appliance associated with this NMM.
	 */
	public boolean newApplianceWizard(int arbitrator)
			throws ExceptionNotSupported, ExceptionRequestFailed {

		Trace.logInfo("CpsNmmInterface", "newApplianceWizard() Called");

		return CpsAddApplianceWizard.showWizard(m_frameParent, arbitrator);
	}

	/**
	 * Called by the NMM Manager when AVWorks is discovering servers, with the discovery options.
	 */
	public ApplianceInfo discover(IpAddress ipAddress, HashMap params)
			throws ExceptionNoValue, ExceptionNotSupported {
		return discover(ipAddress, (String) params.get("SnmpCommunity"));
	}

	/**
	 * Called by the NMM Manager when AVWorks is discovering servers and wants to see
	 * if this NMM recognizes the type of server being discovered.
	 */
	public ApplianceInfo discover(IpAddress ipAddress, String community)
			throws ExceptionNoValue, ExceptionNotSupported {

		AsmpConnection asmpConnection = null;
		ApplianceInfo appInfo = null;

		Trace.logInfo("CpsNmmInterface",
					  "discover(" + ipAddress.getString() + ", "
					  + community + ") Called");
		try {
			asmpConnection = new AsmpConnection();
			asmpConnection.openAnonymousConnection(InetAddress.getByName(ipAddress.getString()));
		} catch (Exception ex) {
			Trace.logError("CpsNmmInterface",
						   "Error discovering appliance", ex);
			// Any failure to resolve the address or open the session is reported as "not this
			// NMM's appliance".
			throw new ExceptionNoValue();
		}

		try {

			Trace.logInfo("CpsNmmInterface",
						  "Discovering IP Address = "
						  + ipAddress.getString());

			String sysName = null;
			int productID = 0;

			ApplianceCps cps = new ApplianceCps(asmpConnection);

			String sysObjectID = cps.getSysObjectId();
			productID = Products.getProductIDForSysObjectId(sysObjectID);

			//
			// check to see if this product type is supposed to
			// be ignored (not added to AVWorks)
			//
			if (isProductTypeIgnored(String.valueOf(productID))) {
				Trace.logInfo("CpsNmmInterface",
							  "Product Type to be ignored, not discovered ["
							  + productID + "]");

				throw new ExceptionNoValue();
			}

			ProductInfo prodInfo
					= ProductsDb.getProductInfo(productID);

			// Only products whose NMM id is 2, the id this package handles, are accepted.
			if (prodInfo.getNmmID() != Nmm.CPS_NMM) {
				Trace.logError("CpsNmmInterface",
							   "Product ID " + productID
							   + " not supported by CPS NMM.");
				throw new ExceptionNoValue();
			}

			if (prodInfo.isAddAllowed() != true) {
				Trace.logError("CpsNmmInterface",
							   "Product Type " + productID
							   + " does not support ADD.");
				throw new ExceptionNoValue();
			}

			if (prodInfo.isEnabled() != true) {
				Trace.logError("CpsNmmInterface",
							   "Product Type " + productID
							   + " is not enabled.");
				throw new ExceptionNoValue();
			}

			DiscoverInfo discoverInfo = cps.discover();

			if (null == discoverInfo) {
				Trace.logError("CpsNmmInterface",
							   "Unable to get addition discovery data");
				throw new ExceptionNoValue();
			}

			sysName = discoverInfo.getName();
			Trace.logInfo("CpsNmmInterface","Name=" + sysName);
			// A blank name is replaced by a default built from the product name and MAC address,
			// so every discovered appliance gets a name.
			if (sysName.length() <= 0) {
				Trace.logInfo("CpsNmmInterface","SysName was blank");

				// name to use in the DB which is based on mac address.
				sysName = Unit.createDefaultApplianceName(prodInfo.getName(),
						discoverInfo.getMacAddress());
				Trace.logInfo("CpsNmmInterface","Default SysName=" + sysName);
			}

			// Ask AVWorks to make sure the name we are proposing does not
			// already exist in the database.
			String uniquifiedName = Unit.getUniqueName(sysName);
			Trace.logInfo("CpsNmmInterface","Unique Name=" + uniquifiedName);

			// The id is 0 because the appliance has no database row yet; addAppliance creates it.
			appInfo = new ApplianceInfo(0, uniquifiedName,
					prodInfo.getName(),
					productID,
					"",
					ipAddress.getString(),
					"",
					"",
					prodInfo.getNmmID(),
					true);

		} catch (Exception ex) {
			Trace.logError("CpsNmmInterface",
						   "Error discovering appliance", ex);
			throw new ExceptionNoValue();
		} finally {
			Trace.logInfo("CpsNmmInterface", "Finally Processing of discover()");

			if (null != asmpConnection) {
				try {
				// Closing here runs on both success and failure; a close failure replaces any
				// result or earlier exception with ExceptionNoValue.
				asmpConnection.closeAsmpSession();
				asmpConnection = null;
				} catch (ExceptionRequestFailed ex) {
					Trace.logInfo("CpsNmmInterface", "Problem closing ASMP Session");
					throw new ExceptionNoValue();
				}
			}

		}

		return appInfo;
	}

	/**
	 * Causes the appliance (and its connections) to be added to AVWorks. 
	 */
	public void addAppliance(ApplianceInfo applianceInfo)
			throws ExceptionNotSupported, ExceptionRequestFailed {

		AsmpConnection asmpConnection = null;
		int cliPort = -1;
		String cliPortAttrib = null;
		CpsPortInfo[] portInfo = null;
		DiscoverInfo discoverInfo = null;

		Trace.logInfo("CpsNmmInterface",
					  "addAppliance(" + applianceInfo.getName()
					  + ") Called");

		// Checked before any network access, so ignored products never open a session.
		if (isProductTypeIgnored(String.valueOf(applianceInfo.getProductID()))) {
			Trace.logInfo("CpsNmmInterface",
						  "Product Type to be ignored, not added ["
						  + applianceInfo.getType() + "]");

			throw new ExceptionRequestFailed();
		}

		int productID = applianceInfo.getProductID();
		try {
			ProductInfo prodInfo = ProductsDb.getProductInfo(productID);
			asmpConnection = new AsmpConnection();
			// The appliance is queried again instead of reusing the discovery data, so ports and
			// CLI port reflect the device at the time of adding.
			asmpConnection.openAnonymousConnection(InetAddress.getByName(applianceInfo.getAddress()));
			ApplianceCps cps = new ApplianceCps(asmpConnection);
			Trace.logInfo("CpsNmmInterface", "Discovering IP Address = "
					+ applianceInfo.getAddress());
			discoverInfo = cps.discover();
			portInfo = cps.loadPortInfo();
			// The trailing "0" is the SNMP instance index for this scalar attribute.
			cliPortAttrib = "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort." + "0";
			cliPort = cps.getIntSnmpAttribute(cliPortAttrib);
		} catch (ExceptionRequestFailed ex) {
			Trace.logError("CpsNmmInterface",
					   "Unable to discover appliance", ex);

			throw ex;
		} catch (Exception ex) {
			Trace.logError("CpsNmmInterface",
					   "Unable to discover appliance", ex);

			throw new ExceptionRequestFailed();
		} finally {
			Trace.logInfo("CpsNmmInterface", "Finally Processing of discover()");

			if (null != asmpConnection) {
				// A close failure here is thrown out of the method and replaces any exception
				// raised while discovering.
				asmpConnection.closeAsmpSession();
				asmpConnection = null;
			}

		}
		// cliPort keeps its -1 default if the SNMP read never ran, so any value of -1 or lower
		// means the CLI port is unknown.
		if (cliPort <= -1) {
			Trace.logError("CpsNmmInterface", "Unable to determine CLI Port Number"); 
			throw new ExceptionRequestFailed();
		}
		// discoverInfo is only set inside the try; reaching this line means the try completed
		// without throwing.
		CpsDatabaseHelper.addAppliance(applianceInfo, portInfo, cliPort, AVWorksBranding.getBoolean("ExcludeDefaultNamesValue", false), discoverInfo.getMacAddress());
	}

	/**
	 * Called to delete an appliance from AVWorks.
	 */
	public void deleteAppliance(int id, boolean isConfirmed)
			throws ExceptionNotSupported,
			ExceptionNoValue,
			ExceptionRequestFailed {

		Trace.logInfo("CpsNmmInterface",
					  "deleteAppliance(" + id + "," + isConfirmed
					  + ") Called");

		CpsDatabaseHelper.deleteAppliance(id, isConfirmed);
	}

	/**
	 * Invoked when the AVWorks user wants to manage the appliance.
	 */
	private void processAmp(int id) throws ExceptionRequestFailed {

		try {
			// The controller is created only for its side effects; the reference is not kept.
			AmpControllerCps controller = new AmpControllerCps(this, id,
					m_frameParent);
		} catch (ExceptionConstructorFailed ex) {
			Trace.logError("CpsNmmInterface", "Unable to show Amp. Constructor Failed.", ex);
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Return true if the appliance or the specified property is supported by
	 * this NMM.
	 */
	public boolean isPropertySupported(int id,
									   String type,
									   String property)
			throws ExceptionNotSupported, ExceptionRequestFailed {

		if (!isExplorerUnitType(type)) {
			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid Unit Type passed ["
						  + type + "]");

			throw new ExceptionRequestFailed();
		}

		Trace.logInfo("CpsNmmInterface",
					  "isPropertySupported(" + id + "," + type
					  + "," + property + ") Called");

		if (isApplianceType(type)) {
			return isPropertySupportedByAppliance(id, property);
		} else {
			return isPropertySupportedByDevice(id, property);
		}
	}

	/**
	 * Return true if the specified appliance supports the specified property.
	 * This NMM will return true for properties such as "Telnet" which it
	 * supports for the appliance and it's connected devices.
	 */
	private boolean isPropertySupportedByAppliance(int id, String property)
			throws ExceptionNotSupported, ExceptionRequestFailed {

		// if the property is not a supported property at all, then no
		// need to do all this other work.
		if (property.equals("Telnet") ||
			property.equals("TelnetRemovePort")) {

			int nmmID;

			ApplianceInfo applianceInfo = null;

			try {
				applianceInfo = AppliancesDb.getApplianceInfo(id);

				nmmID = applianceInfo.getNmmID();

			} catch (ExceptionRequestFailed ex) {
				Trace.logError("CpsNmmInterface", "Unable to get Appliance Information", ex);

				throw ex;
			} catch (ExceptionNoValue ex) {
				Trace.logError("CpsNmmInterface", "Unable to get Appliance Information", ex);

				throw new ExceptionRequestFailed();
			}

			// does this appliance NMM support this property
			if (nmmID == Nmm.CPS_NMM) {

				boolean telnetFeature = false;
				telnetFeature = AVWorksBranding.getBoolean("TelnetFeature", false);

				// With the TelnetFeature branding flag off, both Telnet and TelnetRemovePort are
				// refused for CPS appliances.
				if (telnetFeature == false) {
					if (property.equals("Telnet")) {
						Trace.logInfo("CpsNmmInterface",
									  "Property [" + property
									  + "] not supported by CPS");
						return false;
					} else if (property.equals("TelnetRemovePort")) {
						Trace.logInfo("CpsNmmInterface",
									  "Property [" + property
									  + "] not supported by CPS");
						return false;
					}
				}
				Trace.logInfo("CpsNmmInterface",
							  "Property [" + property
							  + "] supported by CPS");
				return true;
			} else {
				Trace.logInfo("CpsNmmInterface",
							  "Property [" + property
							  + "] not supported by CPS");
				return false;
			}
		}

		Trace.logInfo("CpsNmmInterface",
					  "Property [" + property
					  + "] not supported by CPS");

		return false;
	}

	/**
	 * Return true if the specified device supports the specified property.
	 * This NMM will return true for properties such as "Telnet" which it
	 * supports for the devices where the appliance is handled by this
	 * NMM.
	 */
	private boolean isPropertySupportedByDevice(int id, String property)
			throws ExceptionNotSupported, ExceptionRequestFailed {
		InterfaceInfo[] usersInfos = null;
		boolean rc = false;

		int strictMode = CpsPortInfo.strictMode;

		// For devices, only Telnet and Browser are considered; the answer depends on the
		// appliances the device is serially connected to.
		if (property.equals("Telnet") ||
			property.equals("Browser")) {

			try {
				// get connection information so we can check to see how this
				// device is connected to the server
				usersInfos = InterfacesDb.
							 getInterfaceInfoList("WHERE (" +
												  "CONN_ID" + "="
												  + Integer.toString(id) +
												  ")" + " AND" +
												  " (" +
												  "CONN_TYPE" + "="
												  +
												  Integer.toString(1)
												  + ");");

				// the result reflects the last interface whose appliance is handled by this NMM
				for (int i = 0; i < usersInfos.length; i++) {
					ApplianceInfo appInfo = null;

					appInfo = AppliancesDb.
							  getApplianceInfo(usersInfos[i].
							getApplianceID());
					if (appInfo.getNmmID() == Nmm.CPS_NMM) {

						if (property.equals("Browser")) {
							Trace.logInfo("CpsNmmInterface",
										  "Browser Property, supported");
							rc = true;
							// With strictMode at 0 the loop moves to the next interface, so rc
							// ends up reflecting the last CPS-handled interface; otherwise control
							// falls through to the Telnet check and then resets rc to false.
							if (strictMode == 0) continue;
						}

						if (property.equals("Telnet")) {
							boolean telnetFeature
									= AVWorksBranding.getBoolean(
											"TelnetFeature", false);

							if (telnetFeature == true) {
								Trace.logInfo("CpsNmmInterface",
											  "Telnet Property, supported");
								rc = true;
								// With strictMode nonzero, a true result falls through to the "not
								// supported" lines below and is overwritten with false.
								if (strictMode == 0) continue;
							}
							Trace.logInfo("CpsNmmInterface",
										  "Telnet Property, not supported, telnet feature not enabled");
							rc = false;
							if (strictMode == 0) continue;
						} // telnet
						Trace.logInfo("CpsNmmInterface",
									  "unsupported property "
									  + property);
						rc = false;
					} // nmm type CPS
					// With strictMode nonzero only the first interface returned is examined,
					// whatever its NMM id.
					if (strictMode != 0) break;
				} // for each interface

				return rc;
			} catch (ExceptionNoValue ex) {
				// must have no appliances associated with us
				if (usersInfos == null) {
					Trace.logInfo("CpsNmmInterface",
							  "No connections associated with server.");
					rc = false;
					if (strictMode == 0) return rc;
				}

				Trace.logError("CpsNmmInterface",
						   "Unable to get appliance information.", ex);

				throw new ExceptionRequestFailed();
			}
		}

		Trace.logInfo("CpsNmmInterface",
					  "Property [" + property
					  + "] not supported by CPS");

		return false;
	}

	/**
	 * Returns true if this NMM supports the specified property for any appliance.
	 */
	public boolean isPropertySupported(String property) {

		if (property.equals("Telnet")) {

			boolean telnetFeature = AVWorksBranding.getBoolean("TelnetFeature", false);

			return telnetFeature;

		} else if (property.equals("TelnetRemovePort")) {

			return true;

		} else if (property.equals("Browser")) {

			return true;

		} else {
			return false;
		}
	}

	public void performAction(int id, String type, ActionItem action)
			throws ExceptionNotSupported, ExceptionRequestFailed {
		performAction(id, type, action.getActionID());
	}

	public void performAction(int[] ids, String type, ActionItem action)
			throws ExceptionNotSupported, ExceptionRequestFailed {
		performAction(ids, type, action.getActionID());
	}

	/**
	 * Called by AVWorks when the user selects and activates an event from a menu.
	 */
	public void performAction(int id, String type, int action)
			throws ExceptionNotSupported, ExceptionRequestFailed {

		if (!isExplorerUnitType(type)) {
			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid Unit Type passed ["
						  + type + "]");

			throw new ExceptionRequestFailed();
		}

		Trace.logInfo("CpsNmmInterface",
					  "performAction(" + id + "," + type
					  + "," + action + ") Called");

		if (isApplianceType(type)) {
			switch (action) {
			case -1:

				processAmp(id);
				// Each action ends its case, so a successful action never reaches the default.
				break;

			case 2001:

				processConnectSerial(id, type);
				break;

			default:
					Trace.logInfo("CpsNmmInterface",
							  "ERROR : Invalid action for appliance ["
								  + action + "]");

					throw new ExceptionNotSupported();
			}

		} else {

			// Common actions are tried first; only when they decline is the Connect Serial action
			// handled here.
			if (!performCommonAction(id, type, action)) {
				switch (action) {
				// Only reached when the common actions did not claim this action id.
				case 2001:
					processConnectSerial(id, type);
					break;

				default:
					Trace.logInfo("CpsNmmInterface",
								  "ERROR : Invalid action for server ["
								  + action + "]");

					throw new ExceptionNotSupported();
				}
			}
		}
	}

	/**
	 * Invoked when AVWorks wants to perform the Connect Serial Action.
	 */
	protected void processConnectSerial(int id, String type)
			throws ExceptionRequestFailed {

		new ConnectSerialHelper(this, m_frameParent,
				String.valueOf(id), type).launchViewer();
	}

	/**
	 * This method is used to obtain a list of ActionItems which this NMM
	 * provides to AVWorks.
	 */
	public ActionItem[] getActionItems(int id, String type)
			throws ExceptionNotSupported, ExceptionNoValue,
			ExceptionRequestFailed {

		Vector actionItemVector = new Vector();

		if (!isExplorerUnitType(type)) {
			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid Unit Type passed ["
						  + type + "]");

			throw new ExceptionRequestFailed();
		}

		Trace.logInfo("CpsNmmInterface",
					  "getActionItems(" + id + "," + type
					  + ") Called");

		// must be a server or device type unit
		if (isApplianceType(type)) {
			getActionItemsForAppliance(id, actionItemVector);
			// With strictMode nonzero, appliance ids are also looked up as device connections, so
			// their device actions are added too.
			if(CpsPortInfo.strictMode != 0){
				getActionItemsForDevice(id, actionItemVector);
			}
		} else {
			getActionItemsForDevice(id, actionItemVector);
		}

		// An empty result is signalled by ExceptionNoValue rather than an empty array.
		if (actionItemVector.size() == 0) {
			Trace.logInfo("CpsNmmInterface",
						  "NOTE : No actions found for specified unit");
			throw new ExceptionNoValue();
		} else {
			ActionItem[] actionItems
					= new ActionItem[actionItemVector.size()];
			actionItemVector.copyInto(actionItems);
			return actionItems;
		}
	}

	/**
	 * This returns actions items for a server (appliance) type.
	 */
	private void getActionItemsForAppliance(int id, Vector actionItemVector)
			throws ExceptionRequestFailed {

		try {
			ApplianceInfo appInfo
					= AppliancesDb.getApplianceInfo(id);

			if (appInfo.getNmmID() == Nmm.CPS_NMM) {
				// Action id -1 is the manage action that performAction routes to processAmp.
				actionItemVector.add(new ActionItem(-1,
						2,
						true));

				// add the connect serial action item
				actionItemVector.add(createConnectSerialActionItem(false));
			}
		} catch (ExceptionNoValue ex) {
			Trace.logError("CpsNmmInterface",
						   "Unable to get Appliance Information", ex);

			throw new ExceptionRequestFailed();
		} catch (ExceptionConstructorFailed ex) {
			Trace.logError("CpsNmmInterface",
						   "Unable to construct action item", ex);

			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * This returns actions items for a device.
	 */
	private void getActionItemsForDevice(int id, Vector actionItemVector)
			throws ExceptionRequestFailed, ExceptionNoValue {
		InterfaceInfo[] usersInfos = null;
		int strictMode= CpsPortInfo.strictMode;
		try {
			// get all of the interfaces for the specified unit id
			usersInfos = InterfacesDb.
						 getInterfaceInfoList("WHERE (" +
											  "CONN_ID" + "="
											  +
											  Integer.toString(id) + ")" +
											  " AND" +
											  " (" +
											  "CONN_TYPE" + "="
											  +
											  Integer.toString(1) +
											  ");");

			// look for an appliance with which we are associated
			for (int i = 0; i < usersInfos.length; i++) {
				ApplianceInfo appInfo = null;

				appInfo = AppliancesDb.getApplianceInfo(usersInfos[i].
						getApplianceID());
				if (appInfo.getNmmID() == Nmm.CPS_NMM) {
					// true places the item on the right-click menu for devices; appliances pass
					// false.
					actionItemVector.add(
							createConnectSerialActionItem(true));
					// With strictMode at 0 one Connect Serial item is enough; with strictMode
					// nonzero the loop stops after the first interface whether or not it matched.
					if (strictMode == 0) break;
				}
				if (strictMode != 0) break;
			}

		} catch (ExceptionNoValue ex) {

			// must have no appliances associated with us
			if (usersInfos == null) {
				Trace.logInfo("CpsNmmInterface",
						  "No connections associated with server.");
				return;
			}

			Trace.logError("CpsNmmInterface",
					   "Unable to get appliance information.", ex);

			throw new ExceptionRequestFailed();
		}

		// if we didn't find an appliance to which we are associated...
		if (actionItemVector.size() <= 0) {
			Trace.logInfo("CpsNmmInterface",
						  "No connections to a CPS. No actions provided.");
			return;
		} else {
			// add the common actions that we want
			getCommonActionItems(id, "Device", m_nId, 0, actionItemVector);

			return;
		}
	}

	/**
	 * Creates an Action Item for the Connect Serial Action
	 */
	private ActionItem createConnectSerialActionItem(boolean goesOnRightClick) {

		// create the connect serial action item
		String actionLabel = AVWorksBranding.getString("ConnectSerialTask",
				resourceManager.getString(
						"CpsNmmInterface_Connect_Serial"));
		String actionTip = AVWorksBranding.getString("ConnectSerialTip",
				resourceManager.getString(
						"CpsNmmInterface_Connect_Serial_Tooltip"));
		ImageIcon actionImageIcon = AVWorksBranding.getImage("serialActionIcon",
				null);

		// 2001 is the action id performAction maps to processConnectSerial.
		return new ActionItem(2001,
							  2,
							  actionImageIcon,
							  actionLabel,
							  actionTip,
							  goesOnRightClick, true, true);
	}

	/**
	 * Returns a list of connection paths between the AVWorks server and the
	 * specified node.
	 */
	public ConnectionPathInfo[] getConnectionPaths(int id)
			throws ExceptionNotSupported, ExceptionNoValue {

		Trace.logInfo("CpsNmmInterface",
					  "getConnectionPaths(" + id + ") Called");

		String[] pathStrings
				= ConnectionPath.getConnectionPaths(id,2);
		return pathsToConnectionPathInfo(pathStrings,
										 ConnectionPathInfo.PATH_TYPE);
	}

	/**
	 * Returns a list of connection paths between the AVWorks server and the
	 * specified node.
	 */
	public ConnectionPathInfo[] getConnectionPaths(int id,
			boolean isUserConfigurable)
			throws ExceptionNotSupported, ExceptionNoValue {

		Trace.logInfo("CpsNmmInterface",
					  "getConnectionPaths(" + id + ","
					  + isUserConfigurable + ") Called");

		String[] pathStrings = ConnectionPath.getConnectionPaths(id,
				isUserConfigurable,2);
		return pathsToConnectionPathInfo(pathStrings,
										 ConnectionPathInfo.PATH_TYPE);
	}

	/**
	 * Translates all of the strings within an array of Strings to
	 * ConnectonPathInfo objects.
	 */
	private ConnectionPathInfo[] pathsToConnectionPathInfo(String[] pathStrings,
			String pathType) {

		ConnectionPathInfo[] connectionPathInfos = null;

		if (pathStrings == null) {

			connectionPathInfos = new ConnectionPathInfo[0];
			return connectionPathInfos;

		}

		connectionPathInfos
				= new ConnectionPathInfo[pathStrings.length];

		for (int i = 0; i < pathStrings.length; ++i) {
			connectionPathInfos[i]
					= new ConnectionPathInfo(pathStrings[i], pathType);
		}

		return connectionPathInfos;
	}

	/**
	 * Tells the NMMManager to use this specified connection path to the specified
	 * node.
	 */
	public void setConnectionPath(ConnectionPathInfo ConnectionPathInfo,
								  int id)
			throws ExceptionNotSupported, ExceptionRequestFailed {

		Trace.logInfo("CpsNmmInterface",
					  "setConnectionPath() Called");

		// Null, a null description or an empty description are all rejected before the path store
		// is touched.
		if ((ConnectionPathInfo == null)
				|| (ConnectionPathInfo.getDescription() == null)
				|| (ConnectionPathInfo.getDescription().length() <= 0)) {

			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid ConnectionPathInfo");
			throw new ExceptionRequestFailed();
		}

		ConnectionPath.setConnectionPath(
				ConnectionPathInfo.getDescription(),
				id);
	}

	/**
	 * Removes the specified connection path so that the NMM Manager will no longer
	 * use this connection path to communicate to the specified node.
	 */
	public void removeConnectionPath(ConnectionPathInfo ConnectionPathInfo,
									 int id)
			throws ExceptionNotSupported, ExceptionRequestFailed {

		Trace.logInfo("CpsNmmInterface",
					  "removeConnectionPath() Called");

		if ((ConnectionPathInfo == null)
				|| (ConnectionPathInfo.getDescription() == null)
				|| (ConnectionPathInfo.getDescription().length() <= 0)) {

			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid ConnectionPathInfo");
			throw new ExceptionRequestFailed();
		}

		ConnectionPath.removeConnectionPath(
				ConnectionPathInfo.getDescription(),
				id);
	}

	/**
	 * Performs the specified action on the specified multiple units.
	 */
	public void performAction(int[] ids, String type, int action)
			throws ExceptionNotSupported, ExceptionRequestFailed {


		if (!isExplorerUnitType(type)) {
			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid Unit Type passed ["
						  + type + "]");

			throw new ExceptionRequestFailed();
		}

		// ids.length is read before the null check below, so a null array throws
		// NullPointerException here instead of ExceptionRequestFailed.
		Trace.logInfo("CpsNmmInterface",
					  "performAction( ids.length=" + ids.length
					  + "," + type + "," + action
					  + ") Called");

		if ((ids == null) || (ids.length <= 0)) {
			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid Unit Id Array");

			throw new ExceptionRequestFailed();
		} else if (ids.length == 1) {
			// A single id is delegated to the single-unit form; more than one id is never
			// supported.
			performAction(ids[0], type, action);
		} else {
			Trace.logInfo("CpsNmmInterface",
						  "NOTE : No actions supported for multiple units");

			throw new ExceptionNotSupported();
		}
	}


	/**
	 * Returns a lists of actions items for the specified multiple units.
	 */
	public ActionItem[] getActionItems(int[] ids, String type)
			throws ExceptionNotSupported, ExceptionNoValue,
			ExceptionRequestFailed {

		if (!isExplorerUnitType(type)) {
			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid Unit Type passed ["
						  + type + "]");

			throw new ExceptionRequestFailed();
		}

		// ids.length is read before the null check below, so a null array throws
		// NullPointerException here.
		Trace.logInfo("CpsNmmInterface",
					  "getActionItems( ids.length=" + ids.length
					  + "," + type + ") Called");

		if ((ids == null) || (ids.length <= 0)) {

			Trace.logInfo("CpsNmmInterface",
						  "ERROR : Invalid Unit Id Array");

			throw new ExceptionRequestFailed();

		} else if (ids.length == 1) {

			return getActionItems(ids[0], type);

		} else {

			// Multiple units never have actions; this is reported as no value rather than
			// unsupported.
			Trace.logInfo("CpsNmmInterface",
						  "NOTE : No actions were available");

			throw new ExceptionNoValue();
		}
	}

	/**
	 * Returns an ObjectManager this NMM.
	 */
	public ObjectManager getObjectManager() {

		return objectManager;
	}

	/**
	 * Returns true if the exceptions are handled. The specified messages are used
	 * to describe the action performed or attempted.
	 */
	public boolean messageHelperForExceptions(Frame frame,
			Exception exception,
			String prefixMessage,
			String failMessage) {

		// no usable exception message
		if ((exception == null)
				|| (exception.getMessage() == null)
				|| (exception.getMessage().trim().length() <= 0)) {

			// use fail message... if we have one
			if ((failMessage != null)
					&& (failMessage.trim().length() > 0)) {

				Trace.logInfo("CpsNmmInterface",
							  "Message["
							  + failMessage + "]");

				Message.show(frame, failMessage);
				return true;
			}

			return false;
		}

		// Only request failures carry a message meant for the user; other exceptions fall back to
		// the fail message.
		if (exception instanceof ExceptionRequestFailed) {

			// without information on the action, show the exception's message
			if ((prefixMessage == null)
					|| (prefixMessage.trim().length() <= 0)) {

				Trace.logInfo("CpsNmmInterface",
							  "Message["
							  + exception.getMessage() + "]");

				Message.show(frame, exception.getMessage());
				// With strictMode nonzero the prefixed message is also built and shown, so the
				// user sees two dialogs, the second starting with "null" when prefixMessage is
				// null.
				if (CpsPortInfo.strictMode == 0) return true;
			}

			String message = prefixMessage
							 +
							 resourceManager.getString(
					"CpsNmmInterface_Reason_")
							 + exception.getMessage();

			Trace.logInfo("CpsNmmInterface",
						  "Message["
						  + message + "]");

			Message.show(frame, message);

			// Reaching here means a message was shown, so the exception counts as handled.
			return true;
		} else if (failMessage != null && failMessage.trim().length() > 0) {

			Trace.logInfo("CpsNmmInterface",
						  "Message[" + failMessage + "]");

			Message.show(frame, failMessage);
			return true;
		}

		return false;
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			// report error
			ex.printStackTrace();
		}
		Trace.startLogging(null);
		
		CpsNmmInterface nmm;
		try {
			// The service must be running before discovery, since discovery reads the product and
			// appliance databases.
			AVWorksService.start();
			nmm = new CpsNmmInterface(Nmm.CPS_NMM, null);
			String strIP = "172.26.12.160";
			IpAddress ip = new IpAddress(InetAddress.getByName(strIP).getAddress());
			InetAddress address = InetAddress.getByName(ip.getString());
			ApplianceInfo applianceInfo = nmm.discover(ip, "public");
			nmm.addAppliance(applianceInfo);
			int id = 2;
			String type = "Appliance";
			int action = 2001;
		} catch (Exception e) {
			Trace.logError("CpsNmmInterface", "Error Reason = " + e.getMessage());
			return;
		} finally {
			// Shutdown runs whether discovery and adding succeed or fail.
			AVWorksService.shutdown();
		}
	}

}
