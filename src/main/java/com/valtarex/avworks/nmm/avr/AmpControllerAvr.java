package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.authentication.AvrAuthSettingsPanelController;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaPanelController;
import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This core class provides the DSR Appliance Manager Program (AMP).
 */
public class AmpControllerAvr extends AmpController {
	// Cannonical Name for this class.
	public static final String CNAME = "AmpControllerAvr";

	// Resources
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	static ResourceBundle m_rbHelpRes = null;

	// Avr Specific stuff
	private static Object[] RIP = { AVWorksBranding.getDsrIqName(true) };

	private static final Integer REBOOT_REQUIRED_YES_VAL = new Integer(2);

	// User setting Panel
	protected JPanelUsersSettings m_jpusUsersSettings;

	// Dialog reference for upgrading the Appliance Firmware (Hardware).
	protected JDialogUpgradeApplianceFirmware m_jduafDsrFirmwareUpgrade;

	// File Managers
	protected AvrApplianceFileIO m_dafiUserTable;
	protected AvrApplianceFileIO m_dafiConfiguration;

	// Trace this AMP.
	public static final String TRACE_CONTEXT = "AVR AMP";

	/**
	 * Constructor
	 */
	public AmpControllerAvr(AbstractNmmInterface ani, int iApplianceID, Frame frame,
			JDialogElapsedTime m_jdetElapsed) throws ExceptionConstructorFailed {
		super(iApplianceID, ani);

		try {
			this.m_jdetElapsed = m_jdetElapsed;

			// Create the appliance instance.
			m_aAppliance = new AvrAppliance(m_acAsmpConnection);

			// launch
			launchAmp(iApplianceID, frame);
			
			// The migration check runs after launchAmp so the appliance info and feature flags are
			// already loaded; when it reports true the window is hidden and closed before the
			// constructor returns.
			if (updateMigrationStatus()) {
			    setVisible(false);
			    Object[] args = new Object[] { getApplianceInfo().getName() };
			    String sMessage = MessageFormat.format(res.getString("AmpControllerAvr_Must_Migrate"),
			                                           args);
			    Message.show(frame, sMessage);
			    closeAmp();
			}
		} catch (Exception e) {
			// push exception up a notch
			Trace.logError("AmpController", "Failed to construct AmpControllerCPS.", e);
			// Any failure, including from launchAmp or the migration check, is wrapped so callers
			// see only ExceptionConstructorFailed.
			throw new ExceptionConstructorFailed("", e);
		}
	}

	/**
	 * Add settings panels to select from. Override in a derived class to add other panels or remove
	 * panels you don't want to support.
	 * 
	 * @throws ExceptionRequestFailed
	 */
	public void addSettingsPanels() throws ExceptionRequestFailed {
		try {
			int nProductID = this.getApplianceInfo().getProductID();

			JPanelGlobalSettings jpgsDefaultPanel = new JPanelGlobalSettings(this);
			// The global panel is the parent of the network-related panels and becomes the active
			// panel at the end.
			DefaultMutableTreeNode dmtnPanelNode = addSettingsPanel(jpgsDefaultPanel, m_dmtnRootNode);

			// Network Settings
			addSettingsPanel(new JPanelNetworkSettings(this), dmtnPanelNode);

			// Sessions Settings
			addSettingsPanel(new JPanelSessionsSettings(this), dmtnPanelNode);

			// AVR NTP Setting Support
			if (isFeatureSupported("AvrNtpSupport")) {
				// add Network -> NTP
				addSettingsPanel(new JPanelNTPSettings(this), dmtnPanelNode);
			}

			// Virtual Media Settings
			if (isFeatureSupported("VirtualMediaSupport") && Products.hasVMSupport(nProductID)) {

				// add Network -> Virtual Media
             	 addSettingsPanel(new VirtualMediaPanelController(this),dmtnPanelNode);
			}

			// Authentication Settings
			if (isFeatureSupported("LDAPAuthenticationSupport")) {

				// add Network -> Authentication 
 	 			addSettingsPanel(new AvrAuthSettingsPanelController(this), dmtnPanelNode);				
			}

			// Users
			m_jpusUsersSettings = new JPanelUsersSettings(this);
			// The users panel is kept in a field so invalidateUsersSettingsPanel can reach it
			// later; local user settings hang under it.
			DefaultMutableTreeNode dmtnUsersNode = addSettingsPanel(m_jpusUsersSettings,
					m_dmtnRootNode);
			
			// Local User Settings
			if(isFeatureSupported("OverrideAdminUser"))
			{
			 addSettingsPanel(new JPanelLocalUserSettings(this),dmtnUsersNode);
			}

			// RIPs
			addSettingsPanel(new JPanelRipsSettings(this), m_dmtnRootNode);

			// Snmp
			DefaultMutableTreeNode dmtnSnmpNode = addSettingsPanel(new JPanelSnmpSettings(this),
					m_dmtnRootNode);
			// Traps
			addSettingsPanel(new JPanelTrapsSettings(this), dmtnSnmpNode);

			// Servers
			addSettingsPanel(new JPanelSettingsServers(this), m_dmtnRootNode);

			// Cascaded Switches
			addSettingsPanel(new JPanelSettingsCascadeSwitches(this), m_dmtnRootNode);

			// Versions
			DefaultMutableTreeNode dmtnVersionsNode = addSettingsPanel(new JPanelVersionsSettings(
					this), m_dmtnRootNode);
			// Hardware
			addSettingsPanel(new JPanelHardwareSettings(this), dmtnVersionsNode);

			// RIP Versions
			addSettingsPanel(new JPanelSettingsVersionsRips(this), dmtnVersionsNode);

			// Licensed Options
			if (isFeatureSupported("LicensedOptionsSupport")) {
				addSettingsPanel(new JPanelLicensedOptions(this), m_dmtnRootNode);
			}

			// Set the active panel
			setActivePanel(jpgsDefaultPanel);

		} catch (Exception e) {
			throw new ExceptionRequestFailed("", e);
		}
	}

	/**
	 * Reset the MinorVersion in the appliance data structure
	 */
	protected void clearMibMinorVersion() {
		// reset the versions in the appliance instance.
		m_aAppliance.setReloadData();
	}

	/**
	 * Both version resets mark the appliance data for reload in the same way.
	 */
	protected void clearMibMajorVersion() {
		// reset the versions in the appliance instance.
		m_aAppliance.setReloadData();
	}

	/**
	 * Tells the users pannel that it needs to reload its list of users in the GUI.
	 */
	public void invalidateUsersSettingsPanel() {
		// This fails if called before addSettingsPanels has created the users panel.
		m_jpusUsersSettings.setReloadData();
	}

	public boolean updateMigrationStatus() {
	    int nApplianceID = m_aiAppliance.getID();
	    boolean ret = false;
	    try {
	        boolean bMigrationStateExists = AppliancePropertiesDb.isPropertyDefined(nApplianceID, "MigrationState");

	        // Migration state is tracked only when the appliance reports OBWI or IPv6 support;
	        // otherwise any stored state is removed. The method returns true only when IPv6 is
	        // available, and callers then hide and close the AMP.
	        if (this.isFeatureSupported("AVR_OBWI_Available") ||
	            this.isFeatureSupported("AVR_IPV6_Available")) {
	            if (bMigrationStateExists) {
	                // A missing MigrationState property reads as 4, which is left untouched; only
	                // state 1 is advanced to 2 here.
	                int nMigState = AppliancePropertiesDb.getIntegerValue(nApplianceID, "MigrationState", 4);
	                if (nMigState == 1) {
	                    AppliancePropertiesDb.setValue(nApplianceID, "MigrationState", 2);
	                }
	            } else {
	                // With no stored state on a supporting appliance, the state is written
	                // directly as 2.
	                AppliancePropertiesDb.setValue(nApplianceID, "MigrationState", 2);
	            }
	            if(isFeatureSupported("AVR_IPV6_Available"))
	            {
	            	return true;
	            }
	            else
	            {
	            	return false;
	            }
	        } else if (bMigrationStateExists) {
	            AppliancePropertiesDb.removeValue(nApplianceID, "MigrationState");
	        } else {
	            ret = false;
	        }

	    } catch (ExceptionRequestFailed ef) {
	        // A database failure is logged and reported as "no migration needed", so the AMP stays
	        // open.
	        ret = false;
	    	Trace.logError("AmpController", "Failed to update the Migration status.", ef); 
	    }   
	    return ret;
	}
	
	/**
	 * This is an event handler. This is called when "Tools -> Reboot" is pressed.
	 */
	void rebootAction(ActionEvent e) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Reboot button pressed.");

		String sTitle = MessageFormat.format(res.getString("AmpControllerAvr_Reboot_Warning"),
				APPLIANCE);

		String sMessage = MessageFormat.format(res.getString("AmpControllerAvr_Confirm_Reboot"),
				APPLIANCE);

		// A result of 0 is the YES choice of a YES_NO dialog; any other answer, or closing the
		// dialog, skips the reboot.
		if (JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), sTitle, sMessage,
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

			// launch a new thread to do the work so the gui is not blocked.
			new Thread() {
				// start reboot thread.
				public void run() {
					try {
						// show the busy cursor.
						setBusy(true);

						// reboot
						Object[] aOids = { "valtarex.ds.dsManagement.dsServer.dsReboot.0" };
						Object[] aValues = { new Integer(2) };

						AvrSnmpHelper.set(getAsmpConnection(), aOids, aValues);

						// shutdown the AMP.
						closeAmp();
					} catch (Exception e) {
						String sMessage = MessageFormat.format(res
								.getString("AmpControllerAvr_Unable_to_Reboot"),
								AmpController.APPLIANCE);

						Message.show(getMainFrame(), sMessage + " " + e.getMessage());

						// turn off the busy cursor.
						setBusy(false);
					}
				}
			}.start();
		}
	}

	/**
	 * This is an event handler. This is called when "Tools -> Upgrade Appliance" is pressed.
	 */
	void upgradeApplianceFirmwareAction(ActionEvent event) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Upgrade DSR Firmware button pressed.");

		// launch a new thread to do the work so the gui is not blocked.
		new Thread() {

			public void run() {
				try {
					// show the busy cursor.
					setBusy(true);

					// The firmware dialog is created once and reused on later presses, so its
					// state carries over between uses.
					if (m_jduafDsrFirmwareUpgrade == null) {
						m_jduafDsrFirmwareUpgrade = new JDialogUpgradeApplianceFirmware(
								AmpControllerAvr.this);
					}

					m_jduafDsrFirmwareUpgrade.showDialog();

					// turn off the busy cursor.
					setBusy(false);
				} catch (Exception e) {
					String sError = MessageFormat.format(res
							.getString("AmpControllerAvr_Error_with_firmware"),
							AmpController.APPLIANCE);
					showException(null, TRACE_CONTEXT, sError, e);

					// turn off the busy cursor.
					setBusy(false);
				}
			}
		}.start();
	}

	/**
	 * This is an event handler. This is called when "Tools -> Upgrade RIP Firmware" is pressed.
	 */
	void jButtonRipFirmware_actionPerformed(ActionEvent event) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Upgrade RIP Firmware button pressed.");

		// launch a new thread to do the work so the gui is not blocked.
		new Thread() {
			public void run() {
				try {
					// show the busy cursor.
					setBusy(true);

					JDialog jdUpgradeRip = new JDialogToolsUpgradeRipFirmware(AmpControllerAvr.this);
					// Just display it.
					jdUpgradeRip.setVisible(true);

					// turn off the busy cursor.
					setBusy(false);
				} catch (Exception e) {
					Trace.logError(TRACE_CONTEXT,
							"Exception attempting to create JDialogToolsUpgradeRipFirmware.", e);
					Message.show(getMainFrame(), e.getMessage());

					// turn off the busy cursor.
					setBusy(false);
				}
			}
		}.start();
	}

	/**
	 * This is an event handler. This is called when "Tools -> Read Configuration File" is pressed.
	 */
	void readConfigFileAction(ActionEvent event) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Read Config File button pressed.");

		try {
			// The configuration file manager is created lazily and shared between read and write
			// actions.
			if (m_dafiConfiguration == null) {
				// 1 selects the configuration file
				m_dafiConfiguration = new AvrApplianceFileIO(this, 1);
			}

			// read the file.
			m_dafiConfiguration.readFile();
		} catch (Exception e) {
			showException(null, TRACE_CONTEXT, res
					.getString("AmpControllerAvr_Error_reading"), e);
		}
	}

	/**
	 * This is an event handler. This is called when "Tools -> Write Configuration File" is pressed.
	 */
	void writeConfigFileAction(ActionEvent event) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Write Config File button pressed.");

		try {
			if (m_dafiConfiguration == null) {
				// 1 selects the configuration file
				m_dafiConfiguration = new AvrApplianceFileIO(this, 1);
			}

			// write the file.
			m_dafiConfiguration.writeFile();
		} catch (Exception e) {
			showException(null, TRACE_CONTEXT, res
					.getString("AmpControllerAvr_Error_writing"), e);
		}
	}

	/**
	 * This is an event handler. This is called when "Tools -> Read User File" is pressed.
	 */
	void readUserDatabaseAction(ActionEvent event) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Read User File button pressed.");

		try {
			// The user table file manager is likewise shared between the read and write user
			// actions.
			if (m_dafiUserTable == null) {
				// 2 selects the user table file
				m_dafiUserTable = new AvrApplianceFileIO(this, 2);
			}

			// read the file.
			m_dafiUserTable.readFile();
		} catch (Exception e) {
			showException(null, TRACE_CONTEXT, res
					.getString("AmpControllerAvr_Error_reading_user"), e);
		}
	}

	/**
	 * This is an event handler. This is called when "Tools -> Write User File" is pressed.
	 */
	void writeUserDatabaseAction(ActionEvent event) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Write User File button pressed.");

		try {
			if (m_dafiUserTable == null) {
				// 2 selects the user table file
				m_dafiUserTable = new AvrApplianceFileIO(this, 2);
			}

			// write the file.
			m_dafiUserTable.writeFile();
		} catch (Exception e) {
			showException(null, TRACE_CONTEXT, res
					.getString("AmpControllerAvr_Error_writing_user"), e);
		}
	}

	/**
	 * This is an event handler. This is called when "Tools -> Send Certificate" is pressed.
	 */
	void SendCertificate(ActionEvent event) {
		Trace.logInfo(TRACE_CONTEXT, "Tools->Send Certificate button pressed.");

		try {
			JDialogSendCert jdc = new JDialogSendCert(this, res
					.getString("JDialogSendCert_Title"), "HelpMe");
			jdc.show();
			jdc.dispose();

		} catch (Exception e) {
			// A failure here reuses the user-file write error text.
			showException(null, TRACE_CONTEXT, res
					.getString("AmpControllerAvr_Error_writing_user"), e);
		}
	}

	public boolean checkIfRebootRequired() {
		boolean bRebooted = false;

		// make sure we are still connected to the ASMP server.
		if (m_acAsmpConnection.isConnected()) {
			// check to see if the glass is visible or not.
			boolean bIsBusy = getMainFrame().getGlassPane().isVisible();

			// set the busy cursor.
			if (bIsBusy == false) {
				setBusy(true);
			}

			try {
				// query the manager status table for details on other
				// managers.
				Object[] oColumns = {
						"valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableIPAddress",
						"valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableRebootRequired" };

				InterfaceValueObject[][] aSnmpResults = AvrSnmpHelper.getTableValues(
						getAsmpConnection(), oColumns);

				// get this host/login address.
				InetAddress inetAddress = (m_acAsmpConnection.getAsmpSession()).getLocalIpAddress();

				// Without a local address the table is read but no rows are checked, so the method
				// returns false.
				if (inetAddress != null) {
					// extract info
					String sMyComputer = inetAddress.getHostName();
					String sMyAddress = inetAddress.getHostAddress();

					Trace.logInfo(TRACE_CONTEXT, "Checking if reboot required for this manager: "
							+ sMyComputer + " with IP Address: " + sMyAddress
							+ ".  There are currently (" + aSnmpResults.length
							+ ") manager status table entries.");

					// check each row to see if another manager has changed
					// settings that
					// require that the appliance be rebooted.
					for ( int nX = 0; nX < aSnmpResults.length; nX++) {
						String sManagerAddress = aSnmpResults[nX][0].toString();
						SnmpValueObject snmpsmp = ((SnmpValueObject) aSnmpResults[nX][1]);
						Integer iRebootRequired = snmpsmp.getInteger();

						Trace.logInfo(TRACE_CONTEXT, "Found a manager: " + sManagerAddress
								+ " in manager status table with reboot required="
								+ snmpsmp.toString() + ".");

						// check to see if this manager requires reboot.
						if (sMyAddress.equals(sManagerAddress)
								&& iRebootRequired.equals(REBOOT_REQUIRED_YES_VAL)) {
							Trace
									.logInfo(
											TRACE_CONTEXT,
											"A change from this manager: "
													+ sManagerAddress
													+ " requires that appliance be rebooted.");
							bRebooted = rebootRequest();
							break;
						}
					}
				}
			} catch (Exception e) {
				// Any SNMP or parsing failure is shown to the user and the method returns false
				// unless a reboot was already sent.
				showException(null, TRACE_CONTEXT, null, e);
			}

			// turn off busy cursor.
			if (bIsBusy == false) {
				setBusy(false);
			}
		}

		// False is also returned when the ASMP connection is down, without showing any dialog.
		return bRebooted;
	}

	/**
	 * Asks the user to confirm and, on yes, writes the reboot OID. Returns true only when the SNMP
	 * set completed; a refusal or a failed set returns false.
	 */
	private boolean rebootRequest() {
		Trace.logInfo(TRACE_CONTEXT, "Confirming reboot with user...");

		boolean bResult = false;

		String sTitle = MessageFormat.format(res
				.getString("AmpControllerAvr_Reboot_Required_Warning"), APPLIANCE);

		String sMessage = MessageFormat.format(res.getString("AmpControllerAvr_Confirm_Reboot"),
				APPLIANCE);

		if (JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), sTitle, sMessage,
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			Trace.logInfo(TRACE_CONTEXT, "User requested reboot...");

			try {
				// Reboot the appliance immediately.
				Object[] aOids = { "valtarex.ds.dsManagement.dsServer.dsReboot.0" };
				// The value 2 written to dsReboot.0 is the same value used by the Tools reboot
				// action.
				Object[] aValues = { new Integer(2) };

				AvrSnmpHelper.set(getAsmpConnection(), aOids, aValues);

				bResult = true;
			} catch (Exception e) {
				Message.show(getMainFrame(), e.getMessage());
			}
		} else {
			Trace.logInfo(TRACE_CONTEXT, "User does not want to reboot at this time.");
		}
		return bResult;
	}

	/**
	 * This is the entry point for this launcher application and is used to start the AMP for
	 * testing/debugging purposes.
	 */
	public static void main(String[] args) {
		try {
			// create look and feel for the monitor.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			Trace.startLogging(null);

			AVWorksService.start();

			// just use cached credentials for testing...
			AvrNmmInterface ani = new AvrNmmInterface(Nmm.AVR_NMM, null);
			CachedCredentials.getCredentials().setUsernamePassword("Admin", "<password>");

			new AmpControllerAvr(ani, 3, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Gets the window identifier.
	public String getWindowIdentifier() {
		// This function returns the window identifier string for this amp
		// type.
		return "CPS AMP:" + m_aiAppliance.getID();
	}

	/**
	 * This function creates the Tools panel. The method from the base class is overriden reflect
	 * this particular AMP.
	 */
	public JPanel createToolsPanel() throws Exception {
		return new JPanelTools(this);
	}

	/**
	 * This function creates the status panel.
	 */
	public JPanelAmpPanel createStatusPanel() throws Exception {
		return new JPanelStatusAvr(this);
	}

	/**
	 * Get the snmp helper class for this AMP.
	 * 
	 * @return The snmp helper for this appliance.
	 */
	public SnmpHelper getSnmpHelper() {
		return AvrSnmpHelper.getInstance();
	}

	/**
	 * This is the resource bundle for help topics.
	 * 
	 * @param sHelpId
	 *            The unique identifier for the help topic.
	 * @return The external URL for the topic or NULL if the help bundle cannot be loaded.
	 */
	public String getHelpUrlForId(String sHelpId) {
		// The help bundle is cached in a static field, so it is loaded at most once for all AMP
		// instances; a failed load is retried on the next call.
		if (m_rbHelpRes == null) {
			try {
				Trace.logInfo("Help", "Loading Help.properties resource bundle");
				m_rbHelpRes = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
				Trace.logInfo("Help", "Successfully loaded Help.properties");
			} catch (Exception e) {
				Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
				return null;
			}
		}

		// ResourceBundle.getString throws MissingResourceException for an unknown id rather than
		// returning null.
		return m_rbHelpRes.getString(sHelpId);
	}

	/**
	 * Resource getter helper method.
	 * 
	 * @return the requested resource.
	 */
	public String getResource(String help_Id) {
		return res.getString(help_Id);
	}

	/**
	 * Resource getter helper method.
	 * 
	 * @return the requested resource.
	 */
	public String getResource(String sResID, Object[] aParms) {
		// get the format string
		String sMessage = res.getString(sResID);

		// return with arguments inserted.
		return MessageFormat.format(sMessage, aParms);
	}

	public int getLoginTimeout(int nApplianceID) {
		// 30 is the fallback when the database or the interface lookup fails; failures are ignored
		// silently.
		int nTimeout = 30;
		try {
			ApplianceInfo aiInfo = AppliancesDb.getApplianceInfo(nApplianceID);
			
			nTimeout = AppliancePropertiesDb.getIntegerValue(nApplianceID, "LOGIN_TIMEOUT",
					30);
			
        	// The cast assumes the NMM interface given to the constructor is an AvrNmmInterface;
        	// otherwise the ClassCastException is swallowed and the stored or default timeout is
        	// returned.
        	AvrNmmInterface ani = (AvrNmmInterface) getNmmInterface();
        	int nAnonTimeout = ani.getAnoymousLoginTimeout(aiInfo.getAddress());
        	// The anonymous login timeout reported by the interface wins: when it differs from the
        	// stored value it is written back, so the database follows the interface value.
        	if (nTimeout != nAnonTimeout) {
        		AppliancePropertiesDb.setValue(nApplianceID, "LOGIN_TIMEOUT",
        				nAnonTimeout);
        		nTimeout = nAnonTimeout;
        	}
		} catch (Exception e) {
		}
		
		return nTimeout;
	}
	
        // reset the AMP by calling the base class, then check whether the appliance must be migrated
    public void resetAmp() throws ExceptionRequestFailed {
		// The base reset runs first so the feature checks in updateMigrationStatus see the
		// refreshed appliance state.
		super.resetAmp();
		if (updateMigrationStatus()) {
		    setVisible(false);
		    Object[] args = new Object[] { getApplianceInfo().getName() };
		    String sMessage = MessageFormat.format(res.getString("AmpControllerAvr_Must_Migrate"),
		                                           args);
		    Message.show(getMainFrame(), sMessage);
		    closeAmp();
		}
    }
}
