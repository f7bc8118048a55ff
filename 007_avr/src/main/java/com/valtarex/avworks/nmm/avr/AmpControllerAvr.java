/*
 * Runs the management window for an AVR appliance. The constructor builds the appliance model and
 * then launches the window. The class supplies the settings tree, tools and status panels, the
 * SNMP helper, help links and text resources. Actions write a reboot value over SNMP, open
 * firmware dialogs on worker threads, or read and write configuration and user database files
 * through handlers that are created on first use. checkIfRebootRequired finds this computer's
 * session row and, if that row holds the reboot value, asks the user before writing it back.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaPanelController;
import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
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
 * The object that manages the AMP services for general AVR products
 */
public class AmpControllerAvr extends AmpController {

	/**
	 * Builds the controller and opens its window at once, so a successfully constructed object
	 * already has a launched window.
	 */
	public AmpControllerAvr(final AbstractNmmInterface appliance, int guiMode, final Frame parent, final JDialogElapsedTime timeoutTimer) throws ExceptionConstructorFailed {
		super(appliance);
		try {
			// q and t are assigned before launchAmp runs, so both are set by the time it starts.
			q = timeoutTimer;

			t = new AvrAppliance(h);
			launchAmp(guiMode, parent);
		} catch (Exception e) {
			// Any failure in setup is logged and rethrown as ExceptionConstructorFailed with the
			// cause attached, so callers see a single exception type.
			Trace.logError(zkmToString(""), zkmToString(""), e);
			throw new ExceptionConstructorFailed("", e);
		}
	}

	/**
	 * Builds the settings tree. Each addSettingsPanel call returns the node it created, and later
	 * panels passed that node are nested under it. Panels passed j sit beside one another. Any
	 * failure is wrapped in ExceptionRequestFailed.
	 */
	public void addSettingsPanels() throws ExceptionRequestFailed {
		try {
			JPanelGlobalSettings globalSettingsPanel = new JPanelGlobalSettings(this);
			DefaultMutableTreeNode node1 = addSettingsPanel(globalSettingsPanel, j);
			addSettingsPanel(new JPanelNetworkSettings(this), node1);
			addSettingsPanel(new JPanelSessionsSettings(this), node1);

			// Each of these optional panels is added only when the appliance reports the matching
			// feature, so the tree can differ between appliances.
			if (isFeatureSupported(zkmToString(""))) {
				addSettingsPanel(new VirtualMediaPanelController(this), node1);
			}

			if (isFeatureSupported(zkmToString(""))) {
				addSettingsPanel(new AuthSettingsPanelController(this), node1);
			}

			// Kept in a field so invalidateUsersSettingsPanel can mark it for reload later.
			usersSettingsPanel = new JPanelUsersSettings(this);
			DefaultMutableTreeNode node2 = addSettingsPanel(usersSettingsPanel, j);
			if (isFeatureSupported(zkmToString(""))) {
				addSettingsPanel(new JPanelLocalUserSettings(this), node2);
			}

			addSettingsPanel(new JPanelRipsSettings(this), j);

			DefaultMutableTreeNode node4 = addSettingsPanel(new JPanelSnmpSettings(this), j);
			addSettingsPanel(new JPanelTrapsSettings(this), node4);

			addSettingsPanel(new JPanelSettingsServers(this), j);
			addSettingsPanel(new JPanelSettingsCascadeSwitches(this), j);

			DefaultMutableTreeNode node7 = addSettingsPanel(new JPanelVersionsSettings(this), j);
			addSettingsPanel(new JPanelHardwareSettings(this), node7);
			addSettingsPanel(new JPanelSettingsVersionsRips(this), node7);

			if (isFeatureSupported(zkmToString(""))) {
				addSettingsPanel(new JPanelLicensedOptions(this), j);
			}

			// Selects the global settings panel after the whole tree is built, so it is the panel
			// shown first.
			setActivePanel(globalSettingsPanel);
		} catch (Exception e) {
			throw new ExceptionRequestFailed("", e);
		}
	}

	/**
	 * Both MIB version clears do the same thing: they only mark t for reload.
	 */
	protected void clearMibMinorVersion() {
		t.setReloadData();
	}

	protected void clearMibMajorVersion() {
		t.setReloadData();
	}

	/**
	 * Must follow addSettingsPanels, because usersSettingsPanel stays null until that method has
	 * run.
	 */
	public void invalidateUsersSettingsPanel() {
		usersSettingsPanel.setReloadData();
	}

	/**
	 * Asks for confirmation on the calling thread. Only a Yes answer starts the worker thread that
	 * sends the reboot, and any other answer does nothing.
	 */
	void rebootAction(ActionEvent e) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		String message = MessageFormat.format(resourceManager.getString(zkmToString("")), c);
		String title = MessageFormat.format(resourceManager.getString(zkmToString("")), c);
		int result = JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			Thread doReboot = new Thread() {
				@Override
				public void run() {
					try {
						setBusy(true);
						Object[] oids = {zkmToString("")};
						Object[] values = {rebootValue};
						// Writes rebootValue, which is 2, to a single OID. The window closes only
						// after this set returns without an exception.
						AvrSnmpHelper.set(getAsmpConnection(), oids, values);
						closeAmp();
					} catch (Exception e) {
						// On failure the localized message is joined to the exception text with a
						// space, and busy is cleared so the window can be used again.
						String message = MessageFormat.format(resourceManager.getString(zkmToString("")), AmpController.c);
						message = message + " " + e.getMessage(); 
						Message.show(getMainFrame(), message);
						setBusy(false);
					}
				}

				// Decodes an obfuscated string constant of this thread.
				private String zkmToString(String s) {
					// XORs each character with one of five fixed keys, chosen by the index modulo
					// 5, so positions 0, 5 and 10 share a key. Running the result through again
					// gives back the input.
					char[] chars = s.toCharArray();
					for (int i = 0; i < chars.length; i++) {
						int key;
						switch (i % 5) {
							case 0:
								key = 27;
								break;
							case 1:
								key = 60;
								break;
							case 2:
								key = 21;
								break;
							case 3:
								key = 29;
								break;
							default:
								key = 8;
								break;
						}
						chars[i] = (char) (chars[i] ^ key);
					}
					return new String(chars);
				}
			};

			doReboot.start();
		}
	}

	/**
	 * Shows the firmware upgrade dialog on a new thread and marks the window busy while it is
	 * open.
	 */
	void upgradeApplianceFirmwareAction(ActionEvent e) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		Thread doUpgrade = new Thread() {
			@Override
			public void run() {
				try {
					setBusy(true);
					// The dialog is created on first use and then reused, so later calls show the
					// same instance.
					if (upgradeFirmwareDialog == null) {
						upgradeFirmwareDialog = new JDialogUpgradeApplianceFirmware(AmpControllerAvr.this);
					}

					upgradeFirmwareDialog.showDialog();

					setBusy(false);
				} catch (Exception e) {
					String message = MessageFormat.format(resourceManager.getString(zkmToString("")), AmpController.c);
					showException(null, zkmToString(""), message, e);
					setBusy(false);
				}
			}

			// Decodes an obfuscated string constant of this thread.
			private String zkmToString(String s) {
				// Same XOR scheme as the other helpers, with this thread's own five keys cycling
				// by index modulo 5.
				char[] chars = s.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 5) {
						case 0:
							key = 30;
							break;
						case 1:
							key = 121;
							break;
						case 2:
							key = 88;
							break;
						case 3:
							key = 106;
							break;
						default:
							key = 105;
							break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				return new String(chars);
			}
		};

		doUpgrade.start();
	}
	
	void jButtonRipFirmware_actionPerformed(ActionEvent e) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		Thread doUpgrade = new Thread() {
			@Override
			public void run() {
				try {
					setBusy(true);

					// Unlike the appliance firmware dialog, a new RIP upgrade dialog is built on
					// every call.
					JDialog ripUpgradeDialog = new JDialogToolsUpgradeRipFirmware(AmpControllerAvr.this);
					ripUpgradeDialog.setVisible(true);

					setBusy(false);
				} catch (Exception e) {
					Trace.logError(zkmToString(""), zkmToString(""), e);
					Message.show(getMainFrame(), e.getMessage());
					setBusy(false);
				}
			}

			// Decodes an obfuscated string constant of this thread.
			private String zkmToString(String s) {
				// Same XOR scheme, with this thread's own five keys repeating every five
				// characters.
				char[] chars = s.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 5) {
						case 0:
							key = 85;
							break;
						case 1:
							key = 35;
							break;
						case 2:
							key = 104;
							break;
						case 3:
							key = 92;
							break;
						default:
							key = 53;
							break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				return new String(chars);
			}
		};

		doUpgrade.start();
	}

	/**
	 * The config file handler is created with 1 on first use. The read and write actions share it,
	 * so whichever runs first creates it.
	 */
	void readConfigFileAction(final ActionEvent e) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		try {
			if (configFileIO == null) {
				configFileIO = new AvrApplianceFileIO(this, 1);
			}

			configFileIO.readFile();
		} catch (Exception ex) {
			showException(null, zkmToString(""), resourceManager.getString(zkmToString("")), ex);
		}
	}

	void writeConfigFileAction(ActionEvent e) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		try {
			if (configFileIO == null) {
				configFileIO = new AvrApplianceFileIO(this, 1);
			}

			configFileIO.writeFile();
		} catch (Exception ex) {
			showException(null, zkmToString(""), resourceManager.getString(zkmToString("")), ex);
		}
	}

	/**
	 * The user database has its own handler, created with 2. It is separate from configFileIO, and
	 * both its read and write actions share it.
	 */
	void readUserDatabaseAction(ActionEvent e) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		try {
			if (userDatabaseIO == null) {
				userDatabaseIO = new AvrApplianceFileIO(this, 2);
			}

			userDatabaseIO.readFile();
		} catch (Exception ex) {
			showException(null, zkmToString(""), resourceManager.getString(zkmToString("")), ex);
		}
	}

	void writeUserDatabaseAction(ActionEvent e) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		try {
			if (userDatabaseIO == null) {
				userDatabaseIO = new AvrApplianceFileIO(this, 2);
			}

			userDatabaseIO.writeFile();
		} catch (Exception ex) {
			showException(null, zkmToString(""), resourceManager.getString(zkmToString("")), ex);
		}
	}

	/**
	 * Returns true only when a matching session row holds the reboot value and rebootRequest then
	 * succeeds. It returns false when disconnected, when the local address is null, or when no row
	 * matches.
	 */
	public boolean checkIfRebootRequired() {
		boolean doFinalReboot = false;

		// Do this request if we are still connected
		if (h.isConnected()) {
			// If a progress display is already visible, busy is neither set nor cleared here, so
			// the caller's busy state is left unchanged.
			boolean progressDialogDisplayed = getMainFrame().getGlassPane().isVisible();
			if (!progressDialogDisplayed) {
				setBusy(true);
			}

			try {
				Object[] oids = {zkmToString(""), zkmToString("")};
				// Each row is read as column 0 being a session address and column 1 being an
				// integer value.
				InterfaceValueObject[][] values = AvrSnmpHelper.getTableValues(getAsmpConnection(), oids);

				// Determine the local GUI IP address
				InetAddress localAddress = h.getAsmpSession().getLocalIpAddress();
				if (localAddress != null) {
					String hostName = localAddress.getHostName();
					String localIpAddress = localAddress.getHostAddress();

					Trace.logInfo(zkmToString(""), zkmToString("") + hostName + zkmToString("") + localIpAddress + zkmToString("") + values.length + zkmToString(""));

					for (int i = 0; i < values.length; ++i) {
						String remoteIpAddress = values[i][0].toString();
						SnmpValueObject columnValue = (SnmpValueObject) values[i][1];
						Integer columnInteger = columnValue.getInteger();
						Trace.logInfo(zkmToString(""), zkmToString("") + remoteIpAddress + zkmToString("") + columnValue.toString() + "");

						// Compare the session's address to the local IP address.
						if (localIpAddress.equals(remoteIpAddress)) {
							// The first matching session holding the reboot value asks the user to reboot
							if (columnInteger.equals(rebootValue)) {
								Trace.logInfo(zkmToString(""), zkmToString("") + remoteIpAddress + zkmToString(""));
								// The loop stops after the first trigger, whatever the user
								// answers, so the user is asked at most once.
								doFinalReboot = rebootRequest();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				showException(null, zkmToString(""), null, e);
			}
			// This runs after the try block, so busy is cleared even when the table read fails.
			if (!progressDialogDisplayed) {
				setBusy(false);
			}
		}

		return doFinalReboot;
	}

	/**
	 * Returns false when the user declines, without contacting the appliance. Returns true only
	 * when the SNMP set succeeds. A failed set shows its message and returns false.
	 */
	private boolean rebootRequest() {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		int result = -1;
		boolean appliedChanges = false;

		String message = MessageFormat.format(resourceManager.getString(zkmToString("")), c);
		String title = MessageFormat.format(resourceManager.getString(zkmToString("")), c);
		result = JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		if (result == JOptionPane.YES_OPTION) {
			Trace.logInfo(zkmToString(""), zkmToString(""));
		} else {
			Trace.logInfo(zkmToString(""), zkmToString(""));
			return appliedChanges;
		}

		try {
			Object[] oids = {zkmToString("")};
			Object[] values = {rebootValue};
			AvrSnmpHelper.set(getAsmpConnection(), oids, values);
			appliedChanges = true;
		} catch (Exception e) {
			Message.show(getMainFrame(), e.getMessage());
		}

		return appliedChanges;
	}

	/**
	 * Static, so every controller instance shares a single resource manager.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
	/**
	 * Loaded on the first help lookup and reused after that. It stays null if loading fails, so
	 * the next lookup tries again.
	 */
	static ResourceBundle helpBundle = null;
	
	private static Object[] productNameArgs = {
		AVWorksBranding.getDsrIqName(true)
	};

	/**
	 * Launches a standalone window: it applies the system look and feel, starts logging and the
	 * service, sets cached credentials, then builds a controller in mode 3 with no parent frame
	 * and no timer.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			Trace.startLogging(null);
			AVWorksService.start();

			AvrNmmInterface ni = new AvrNmmInterface(1, null);

			CachedCredentials.getCredentials().setUsernamePassword(zkmToString(""), zkmToString(""));
			new AmpControllerAvr(ni, 3, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getWindowIdentifier() {
		// Joins a fixed prefix with the ID returned by f.getID().
		return zkmToString("") + f.getID();
	}

	public JPanel createToolsPanel() throws Exception {
		return new JPanelTools(this);
	}

	public JPanelAmpPanel createStatusPanel() throws Exception {
		return new JPanelStatusAvr(this);
	}

	public SnmpHelper getSnmpHelper() {
		return AvrSnmpHelper.getInstance();
	}
	
	/**
	 * Returns null when the bundle cannot be loaded. If an id is missing from a loaded bundle,
	 * ResourceBundle.getString throws MissingResourceException.
	 */
	public String getHelpUrlForId(String helpId) {
		if (helpBundle == null) {
			try {
				Trace.logInfo(zkmToString(""), zkmToString(""));

				helpBundle = ResourceBundle.getBundle(zkmToString(""));

				Trace.logInfo(zkmToString(""), zkmToString(""));
			} catch (Exception e) {
				Trace.logError(zkmToString(""), zkmToString(""));
				return null;
			}
		}

		return helpBundle.getString(helpId);
	}

	public String getResource(String resourceName, Object[] args) {
		// Fills the stored pattern through MessageFormat. For example, the pattern "Restart {0}?"
		// with args {"unit"} gives "Restart unit?".
		return MessageFormat.format(resourceManager.getString(resourceName), args);
	}

	public String getResource(String resourceName) {
		return resourceManager.getString(resourceName);
	}

	// Decodes an obfuscated string constant of this class.
	private static String zkmToString(String s) {
		// XORs each character with one of five fixed keys chosen by its index modulo 5. It is
		// static so that the static resourceManager initializer can call it.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	protected JPanelUsersSettings usersSettingsPanel;
	protected JDialogUpgradeApplianceFirmware upgradeFirmwareDialog;
	protected AvrApplianceFileIO userDatabaseIO;
	protected AvrApplianceFileIO configFileIO;

	/**
	 * Both the value written to request a reboot and the value compared against session rows. The
	 * comparison uses equals rather than ==.
	 */
	private static final Integer rebootValue = new Integer(2);

}
