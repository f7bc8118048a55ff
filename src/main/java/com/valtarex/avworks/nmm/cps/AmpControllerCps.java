package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.nmm.common.UsersPanelController;
import com.valtarex.avworks.nmm.cps.authentication.CCMAuthSettingsPanelController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AmpControllerCps extends AmpController {

	/**
	 * Resource Manager instance for localization
	 */
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	/** Resource bundle containing help file mappings */
	static ResourceBundle helpBundle = null;

	/** Name of the appliance, for messages */
	public static final String PRODUCT_NAME = AVWorksBranding.getApplianceName(true);
	
	/**
	 * Value of the manager status table's reboot required column that means a reboot is required
	 */
	private static final Integer rebootRequiredValue = new Integer (2);

	/** TOOLS -> UPGRADE FIRMWARE DIALOG */
	protected JDialogUpgradeApplianceFirmware firmwareDialog;

	/** TOOLS -> RESTORE/BACKUP CONFIGURATION DIALOG */
	protected CpsApplianceFileIO userFileIO;
	protected CpsApplianceFileIO configFileIO;

	/** USERS PANEL */
	protected UsersPanelController usersPanelController;
	
	/** Table of appliance ids for which startup is in progress */
	protected static Hashtable startupInProgress = new Hashtable();	

	/**
	 * Create a new AMP for the CPS.
	 * @throws ExceptionConstructorFailed
	 */
	public AmpControllerCps(AbstractNmmInterface nmm, int applianceID, Frame parent) throws ExceptionConstructorFailed {
		super(applianceID, nmm);
		try {
			Integer applianceKey = new Integer(applianceID);
			// Only one startup per appliance ID is tracked; a second constructor call for the same
			// ID while the first is still starting brings the existing frame to the front, if it
			// has one.
			Object entry = startupInProgress.get(applianceKey);
			if (entry != null) {
				// Find the AMP that is starting up and bring it to the front
				AmpControllerCps entryAmp = (AmpControllerCps) entry;
				// If the earlier instance has no frame yet, nothing can be raised, so this call
				// returns without launching a second AMP.
				if (entryAmp.m_jfa == null) { 
					// AMP has not been created yet
					return;
				}
				
				entryAmp.m_jfa.toFront();
				// After raising the existing frame, this call returns without launching.
				return;
			}
			
			// This entry is removed by launchAmp once super.launchAmp returns. If launching
			// throws, it is removed in the catch below.
			startupInProgress.put(applianceKey, this);
			
			m_aAppliance = new ApplianceCps(m_acAsmpConnection);
			launchAmp(applianceID, parent);
		} catch (Exception e) {
			if (startupInProgress.get(new Integer(applianceID)) == this) {
				startupInProgress.remove(new Integer(applianceID));
			}
			Trace.logError("AmpController", "Failed to construct AmpControllerCPS.", e);
			throw new ExceptionConstructorFailed("Failed to construct AmpControllerCPS.", e);
		}
	}

    public void launchAmp(int applianceId, Frame parent) throws Exception {
        super.launchAmp(applianceId, parent);
        // The key is rebuilt from the int; Integer equality is by value, so it matches the key
        // that was stored.
        startupInProgress.remove(new Integer (applianceId));
		Trace.logInfo("Cps AMP", "Removed AMP from startup in progress list, list size: " + 
		startupInProgress.size());
    }
    
	public void addSettingsPanels() throws ExceptionRequestFailed {
		try {
			// Create and add the standard tree nodes & panels.
			JPanelAmpPanel settingsPanel = null;
			DefaultMutableTreeNode settingsNode = null;
			DefaultMutableTreeNode globalSettingsNode = null;

			// Global Settings
			JPanelGlobalSettings globalSettingsPanel = new JPanelGlobalSettings(this);
			globalSettingsNode = addSettingsPanel(globalSettingsPanel, m_dmtnRootNode );
			
			// Network Settings
			settingsPanel = new JPanelNetworkSettings(this);
			addSettingsPanel(settingsPanel, globalSettingsNode);

			// CLI Settings
			settingsPanel = new JPanelCliSettings(this);
			addSettingsPanel(settingsPanel, globalSettingsNode);

			// CCM Authentication Settings
			addSettingsPanel(new CCMAuthSettingsPanelController(this), globalSettingsNode);

			// Sessions Settings
			settingsPanel = new JPanelSessionsSettings(this);
			addSettingsPanel(settingsPanel, globalSettingsNode);

			// NTP settings need MIB version 3.1 or later on the appliance.
			if (m_aAppliance.hasMinMibVersion(3, 1)) {
				// NTP Settings
				settingsPanel = new JPanelNTPSettings(this);
				addSettingsPanel(settingsPanel, globalSettingsNode);
			}

			// Users Settings
			usersPanelController = new UsersPanelControllerCps(this);
			// settingsNode is reused for each group, so each child panel attaches under whichever
			// parent was added most recently. Keep each group's children right after their parent.
			settingsNode = addSettingsPanel(usersPanelController, m_dmtnRootNode);
            
            if (isFeatureSupported( "CCMOverrideAdminUser")) {
				settingsPanel = new JPanelLocalUserSettings(this);
				addSettingsPanel(settingsPanel, settingsNode);
			}

			// Ports Settings
			settingsPanel = new JPanelPortsSettings(this);
			settingsNode = addSettingsPanel(settingsPanel, m_dmtnRootNode);

			// Port Alerts Settings
			settingsPanel = new JPanelPortAlertsSettings(this);
			addSettingsPanel(settingsPanel, settingsNode);

			// Port NFS Settings
			if (m_aAppliance.hasMinMibVersion(3, 1)) {
				settingsPanel = new JPanelPortNFSSettings(this);
				addSettingsPanel(settingsPanel, settingsNode);
				// Global NFS Settings
				settingsPanel = new JPanelNFSSettings(this);
				addSettingsPanel(settingsPanel, globalSettingsNode);
			}

			// Port Statistics Settings
			settingsPanel = new JPanelPortStatsSettings(this);
			addSettingsPanel(settingsPanel, settingsNode);

			// SNMP Settings
			settingsPanel = new JPanelSnmpSettings(this);
			settingsNode = addSettingsPanel(settingsPanel, m_dmtnRootNode);
			
			// Traps Settings
			settingsPanel = new JPanelTrapsSettings(this);
			// settingsNode now points to the traps node, so any panel added after this with
			// settingsNode as parent would nest under traps.
			settingsNode = addSettingsPanel(settingsPanel, settingsNode);

			
			// Server Names Settings
			settingsPanel = new JPanelSettingsServers(this);
			addSettingsPanel(settingsPanel, m_dmtnRootNode);

			// Versions Settings
			settingsPanel = new JPanelVersionsSettings(this);
			addSettingsPanel(settingsPanel, m_dmtnRootNode);

			// Remove the icons from the tree.
			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			renderer.setOpenIcon(null);
			renderer.setClosedIcon(null);
			renderer.setLeafIcon(null);
			m_jfa.getCategoryTree().setCellRenderer(renderer);


			// Set the global settings panel as the default panel.
			setActivePanel(globalSettingsPanel);
		} catch (Exception e) {
			Trace.logError("Cps AMP", "Error while adding settings panels.", e);
			throw new ExceptionRequestFailed("", e);
		}
	}

	/**
	 * Inform the users settings panel that it should update its database and
	 * data next time it is shown.
	 */
	public void invalidateUsersSettingsPanel() {
		usersPanelController.setReloadData();
	}

	/**
	 * Reboot the CPS.
	 * @param event ActionEvent.
	 */
	void rebootAction(ActionEvent event) {
		Trace.logInfo("Cps AMP", "Tools->Reboot button pressed.");
		// Confirm with user, then do it.
		String msg = MessageFormat.format(resources.getString("AmpControllerCps_Reboot_Warning"), PRODUCT_NAME);
		String title = MessageFormat.format(resources.getString("AmpControllerCps_Confirm_Reboot"), PRODUCT_NAME);
		if (JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			// The SNMP set runs off the event thread so the UI stays responsive; busy is cleared
			// only on failure, because success closes the AMP.
			Thread rebootThread = new Thread() {
				public void run() {
					try {
						setBusy(true);

						Object oids[] = new Object[1];
						oids[0] = "equinox.ccm.ccmManagement.ccmServer.ccmReboot.0";
						// Writing 2 to ccmReboot.0 is the reboot request; the same write is used
						// in rebootRequest.
						Integer value = 2;
						Object values[] = { value };
						CpsSnmpHelper.set(getAsmpConnection(), oids, values);

						// Successful reboot, disconnect application from appliance.
						closeAmp();
					} catch (Exception ex) {
						String errMsg = MessageFormat.format(resources.getString("AmpControllerCps_Unable_to_Reboot"), PRODUCT_NAME);
						Message.show(getMainFrame(), errMsg + " " + ex.getMessage());
						setBusy(false);
					}
				}
			};
			rebootThread.start();
		}
	}

	/**
	 * Upgrade the Appliance Firmware.
	 * @param event ActionEvent
	 */
	void upgradeApplianceFirmwareAction(ActionEvent event) {
		Trace.logInfo("Cps AMP", "Tools->Upgrade DSR Firmware button pressed.");
		Thread upgradeFirmwareThread = new Thread() {
			public void run() {
				try {
					setBusy(true);

					// The dialog is created once and reused for later upgrades.
					if (firmwareDialog == null) {
						firmwareDialog = new JDialogUpgradeApplianceFirmware(AmpControllerCps.this);
					}

					firmwareDialog.showDialog();

					setBusy(false);
				} catch (Exception ex) {
					String msg = MessageFormat.format(resources.getString("AmpControllerCps_Error_with_firmware"), PRODUCT_NAME);
					showException(null, "Cps AMP", msg, ex);
					setBusy(false);
				}
			}
		};
		upgradeFirmwareThread.start();
	}

	/**
	 * Read configuration settings from a file then apply them.
	 * @param event ActionEvent.
	 */
	void readConfigFileAction(ActionEvent event) {
		Trace.logInfo("Cps AMP", "Tools->Read Config File button pressed.");
		try {
			if (configFileIO == null) {
				// Mode 1 is used by the config file read and write actions, and mode 2 by the user
				// database actions. Each mode has its own lazily created instance.
				configFileIO = new CpsApplianceFileIO(this, 1);
			}
			configFileIO.readFile();
		} catch (Exception e) {
			showException(null, "Cps AMP", resources.getString("AmpControllerCps_Error_reading"), e);
		}
	}

	/**
	 * Write the current configuration settings to a file.
	 * @param event ActionEvent.
	 */
	void writeConfigFileAction(ActionEvent event) {
		Trace.logInfo("Cps AMP", "Tools->Write Config File button pressed.");
		try {
			if (configFileIO == null) {
				configFileIO = new CpsApplianceFileIO(this, 1);
			}
			configFileIO.writeFile();
		} catch (Exception e) {
			showException(null, "Cps AMP", resources.getString("AmpControllerCps_Error_writing"), e);
		}
	}

	/**
	 * Read user information from a file then apply them.
	 * @param event ActionEvent.
	 */
	void readUserDatabaseAction(ActionEvent event) {
		Trace.logInfo("Cps AMP", "Tools->Read User File button pressed.");
		try {
			if (userFileIO == null) {
				userFileIO = new CpsApplianceFileIO(this, 2);
			}
			userFileIO.readFile();
		} catch (Exception ex) {
			showException(null, "Cps AMP", resources.getString("AmpControllerCps_Error_reading_user"), ex);
		}
	}

	/**
	 * Write the current user settings to a file.
	 * @param event ActionEvent.
	 */
	void writeUserDatabaseAction(ActionEvent event) {
		Trace.logInfo("Cps AMP", "Tools->Write User File button pressed.");
		try {
			if (userFileIO == null) {
				userFileIO = new CpsApplianceFileIO(this, 2);
			}
			userFileIO.writeFile();
		} catch (Exception ex) {
			showException(null, "Cps AMP", resources.getString("AmpControllerCps_Error_writing_user"), ex);
		}
	}

	/**
	 * Checks if a change from this manager requires the appliance to be rebooted. 
	 * If so, ask user if they want to reboot now or later.
	 * 
	 * @return true if rebooted requested.
	 */
	public boolean checkIfRebootRequired() {
		boolean rebootRequested = false;
		boolean strictMode = (CpsPortInfo.strictMode != 0);
		if (m_acAsmpConnection.isConnected()) {
			// A visible glass pane means a caller already set busy, so busy is only set here, and
			// cleared at the end, when it was not already set.
			boolean busy = getMainFrame().getGlassPane().isVisible();
			if (!busy) {
				setBusy(true);
			}
			try {
				
				Object[] oids = { "equinox.ccm.ccmManagement.ccmSnmp.ccmManagerStatusTable.ccmManagerStatusTableEntry.ccmManagerStatusTableIPAddress",
						"equinox.ccm.ccmManagement.ccmSnmp.ccmManagerStatusTable.ccmManagerStatusTableEntry.ccmManagerStatusTableRebootRequired", };

				// Get the manager status table
				InterfaceValueObject[][] values = CpsSnmpHelper.getTableValues(getAsmpConnection(),
						oids);

				// Find this manager's IP address
				InetAddress address = m_acAsmpConnection.getAsmpSession().getLocalIpAddress();
				if (address != null) {
					String managerName = address.getHostName();
					String managerIP   = address.getHostAddress();
					Trace.logInfo("Cps AMP", "Checking if reboot required for this manager: " 
							+ managerName + " with IP Address: " + managerIP
							+ ".  There are currently (" + values.length + ")" 
							+ " manager status table entries.");
	
					// Search table and look for a table index containing 'this' manager's IP
					for (int i = 0; i < values.length; i++) {
						// Column 0 is the manager IP and column 1 is the reboot-required flag, in
						// the order of oids above.
						String currentManagerIP = values[i][0].toString();
						SnmpValueObject snmpValue = (SnmpValueObject) values[i][1];
						Integer rebootReq = snmpValue.getInteger();
						Trace.logInfo("Cps AMP", "Found a manager: " + currentManagerIP
								+ " in manager status table with reboot required=" + snmpValue.toString() 
								+ ".");
						// Rows match on this session's local IP as text. A flag of 2 means a
						// reboot is required.
						if (managerIP.equals(currentManagerIP) && rebootReq.equals(rebootRequiredValue)) {
							Trace.logInfo("Cps AMP", "A change from this manager: "
							+ currentManagerIP
							+ " requires that appliance be rebooted.");
							// The user is prompted at most once when strictMode is zero. When it
							// is non-zero, the loop stops after this manager's row whatever it
							// holds.
							rebootRequested = rebootRequest();
							if (!strictMode) {
								break;
							}
						}
						if (strictMode && managerIP.equals(currentManagerIP)) {
							break;
						}
					}
				}

			} catch (Exception e) {
				// A failed table read is shown to the user and the method returns false.
				showException(null, "Cps AMP", null, e);
			}
				
			if (!busy) {
				setBusy(false);
			}
		}
		return rebootRequested;
	}
	
	/**
	 * Ask user if the appliance should be rebooted now or later.
	 * 
	 * @return true if reboot requested.
	 */
	private boolean rebootRequest() {
		Trace.logInfo("Cps AMP", "Confirming reboot with user...");
		boolean result = false;
		String msg = MessageFormat.format(resources.getString("AmpControllerCps_Reboot_Required_Warning"), PRODUCT_NAME);
		String title = MessageFormat.format(resources.getString("AmpControllerCps_Confirm_Reboot"), PRODUCT_NAME);
		if (JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			Trace.logInfo("Cps AMP", "User requested reboot...");
			try {
				Object oids[] = new Object[1];
				oids[0] = "equinox.ccm.ccmManagement.ccmServer.ccmReboot.0";
				Integer value = 2;
				Object values[] = { value };
				CpsSnmpHelper.set(getAsmpConnection(), oids, values);

				// Reboot requested successfully.
				return true;

			} catch (Exception ex) {
				Message.show(getMainFrame(), ex.getMessage());
				// When strictMode is zero, a failed SNMP set returns false right away; otherwise
				// execution falls through to the "does not want to reboot" log and still returns
				// false.
				if (CpsPortInfo.strictMode == 0) {
					return result;
				}
			}
		}
		Trace.logInfo("Cps AMP", "User does not want to reboot at this time.");
		return result;
	}

	/**
	 * This is a standalone launcher for one fixed appliance address. It fails if that appliance is
	 * not in the database.
	 */
	public static void main(String args[]) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			Trace.startLogging(null);
			AVWorksService.start();
			CpsNmmInterface nmm = new CpsNmmInterface(Nmm.CPS_NMM, null);
			ApplianceInfo adeRecord[] = AppliancesDb.getAllAppliances("where address='172.26.12.158'");
			if (adeRecord == null || adeRecord.length <= 0) {
				throw new Exception("Unable to find requested appliance");
			}
			int applianceId = adeRecord[0].getID();
			CachedCredentials.getCredentials().setUsernamePassword("Admin", "<password>");
			new AmpControllerCps(nmm, applianceId, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gets the String that identifies this application window.
	 * 
	 * @return "CPS AMP:&lt;ID&gt;" where &lt;ID&gt; is the appliance ID in the database.
	 */
	public String getWindowIdentifier() {
		// For example, appliance ID 7 gives "CPS AMP:7".
		return "CPS AMP:" + m_aiAppliance.getID();
	}

	public JPanel createToolsPanel() throws Exception {
		return new JPanelToolsCps(this);
	}

	public JPanelAmpPanel createStatusPanel() throws Exception {
		return new JPanelStatusCps(this);
	}

	/**
	 * Returns the CPS implementation of the SnmpHelper class.
	 *
	 * @return CPS implementation of the SnmpHelper class.
	 */
	public SnmpHelper getSnmpHelper() {
		return CpsSnmpHelper.getInstance();
	}

	/**
	 * Retrieve the URL for the help topic corresponding to the specified ID.
	 * Mappings between IDs and help URLs are defined in the Help
	 * ResourceBundle.
	 * 
	 * @param helpId    ID of help topic to view when help requested
	 */
	public String getHelpUrlForId(String helpId) {
		// The help bundle is loaded once, on first use, and shared by all instances. A load
		// failure returns null and is retried on the next call, and an ID with no entry makes
		// getString throw.
		if (helpBundle == null) {
			try {
				Trace.logInfo("Help", "Loading Help.properties resource bundle");
				helpBundle = ResourceBundle.getBundle("com.valtarex.avworks.nmm.cps.Help");
				Trace.logInfo("Help", "Successfully loaded Help.properties");
			} catch (Exception e) {
				Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help");
				return null;
			}
		}
		return helpBundle.getString(helpId);
	}


	public String getResource(String resource) {
		return resources.getString(resource);
	}

	public String getResource(String resource, Object[] params) {
		return MessageFormat.format(resources.getString(resource), params);
	}
	
}
