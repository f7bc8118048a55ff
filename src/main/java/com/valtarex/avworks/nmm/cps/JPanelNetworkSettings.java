/*
 * Swing settings panel that shows and edits an appliance's network configuration: BOOTP control,
 * IP address, subnet mask, gateway, a read-only system name and MAC address, and up to three DNS
 * servers when the appliance's MIB is version 3.2 or later. The constructor fills the BOOTP combo
 * from MIB enum pairs and builds the layout through jbInit. initialize reads current values with
 * CpsSnmpHelper, detaching the change listeners while it fills the fields and reattaching them
 * once the address, name, DNS and MAC reads succeed. applyValues validates, writes BOOTP, then
 * writes addresses and DNS servers only while BOOTP is disabled, and records the new IP address in
 * AppliancesDb.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelNetworkSettings extends JPanelAmpPanel {
	/**
	 * Shared by every instance; all labels and messages on this panel are resolved from the Res
	 * bundle through it.
	 */
	static ResourceManager resources = ResourceManager.getManager(
			"com.valtarex.avworks.nmm.cps.Res");
	public static final String enabledText = resources.getString("MibEnumValtarexCps_ENUM_Enabled");
	public static final String disabledText = resources.getString("MibEnumValtarexCps_ENUM_Disabled");

	// BOOTP disabled=1
	private static final Integer bootpDisabledValue = new Integer(1);

	// ethernet interface type == 6 (is assumed to be ethernet)
	private static final Integer ethernetIfType = new Integer(6);

	/**
	 * One instance is shared by the IP, subnet and gateway documents and held so
	 * removeEventListeners can detach that same instance. Null means nothing is attached, and that
	 * null check also gates removal of the DNS listeners.
	 */
	private DocumentListener fieldChangeListener = null;
	private ItemListener bootpItemListener = null;

	/**
	 * Set once in the constructor from the appliance's MIB version. When false the dnsFields
	 * entries are never created, so every DNS access below is guarded by this flag.
	 */
	protected boolean dnsSupported = false;

	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout networkLayout = new GridBagLayout();

	JPanel networkPanel = new JPanel();
	JLabel bootpLabel = new JLabel();
	JComboBoxValtarex bootpCombo = new JComboBoxValtarex();

	JLabel ipLabel = new JLabel();
	JTextFieldValtarex ipField = new JTextFieldValtarex();
	JLabel subnetLabel = new JLabel();
	JTextFieldValtarex subnetField = new JTextFieldValtarex();
	JLabel gatewayLabel = new JLabel();
	JTextFieldValtarex gatewayField = new JTextFieldValtarex();
	JLabel macLabel = new JLabel();
	JTextFieldValtarex macField = new JTextFieldValtarex();
	JLabel fillerLabel = new JLabel();
	JTextFieldValtarex nameField = new JTextFieldValtarex();
	JLabel nameLabel = new JLabel();

	// DNS -- 3.2
	JLabel dnsLabel = new JLabel();
	/**
	 * Three slots matching the ccmDnsServerTableAddress.1 to .3 OIDs; the entries are created in
	 * the constructor only when dnsSupported is true.
	 */
	JTextFieldValtarex[] dnsFields = new JTextFieldValtarex[3];
	JPanel dnsPanel = new JPanel();

	private DocumentListener dnsDocumentListener = null;
	/**
	 * One listener per DNS field, kept so each can be removed from its own document later.
	 */
	private DNSListener[] dnsListeners = new DNSListener[3];

	public JPanelNetworkSettings(AmpController inC)
			throws ExceptionConstructorFailed {
		super(inC, resources.getString("JPanelNetworkSettings_Network"),
				resources.getString("JPanelNetworkSettings_Global") + " - "
						+ resources.getString("JPanelNetworkSettings_Network"),
				resources.getString("JPanelNetworkSettings_Specify_network"),
				"IDH_SETTINGS_TAB_GLOBAL_NETWORK");

		// Any failure below, including the MIB enum lookups, is logged and rethrown as
		// ExceptionConstructorFailed carrying only the message.
		try {
			// 3.2
			dnsSupported = m_acController.getAppliance().hasMinMibVersion(3, 2);
			if (dnsSupported) {
				for (int i = 0; i < dnsFields.length; i++) {
					dnsFields[i] = new JTextFieldValtarex();
					if (CpsPortInfo.strictMode != 0) {
						break;
					}
				}
				dnsLabel.setVisible(dnsSupported);
				dnsPanel.setVisible(dnsSupported);
			}

			CpsSnmpHelper helper = CpsSnmpHelper.getInstance();

			// get enumerated values for lanSpeed
			helper.getMibEnumPairs("equinox.ccm.ccmManagement.ccmServer.ccmLanSpeed.0");

			// get enumerated values for bootp
			NameValue[] bootps = helper.getMibEnumPairs("equinox.ccm.ccmManagement.ccmServer.ccmBootpControl.0");

			// init bootp combo box
			for (int i = 0; i < bootps.length; i++) {
				// Items are the NameValue pairs for the BOOTP OID; isBootpDisabled later casts the
				// selected item back to NameValue and compares its value with 1.
				bootpCombo.addItem(bootps[i]);
				if (CpsPortInfo.strictMode != 0) {
					break;
				}
			}

			// jbInit must run after dnsSupported is known and the combo is filled, because it adds
			// the DNS panel only when DNS is supported.
			jbInit();
			// Keeps the read-only name field in step with later changes to the appliance's
			// SNMP_SYS_NAME value.
			m_acController.getAppliance().addPropertyChangeListener(
					new java.beans.PropertyChangeListener() {
						public void propertyChange(
								java.beans.PropertyChangeEvent event) {
							// The property name is matched case-insensitively. The name field is
							// not updated when m_nState equals UNINITIALIZED.
							if ((m_nState != UNINITIALIZED)
									&& event
											.getPropertyName()
											.equalsIgnoreCase(
													"SNMP_SYS_NAME")) {
								nameField.setText(event.getNewValue()
										.toString());
							}
						}
					});

		} catch (Exception e) {
			logError("Constructor failed with exception: " + e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Builds a two-level grid: networkPanel holds the label and field rows and sits in this
	 * panel's single cell. Each label spans two columns and each field ends its row with
	 * REMAINDER, so every label starts a new row.
	 */
	void jbInit() throws Exception {
		this.setLayout(panelLayout);

		GridBagConstraints label = new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0);

		// The DNS panel spans two rows and fills both directions so its vertically stacked fields
		// get room.
		GridBagConstraints indentedDnsPanel = new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 2,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 23, 5, 150),
				0, 0);
		GridBagConstraints indentedComponent = new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 150),
				0, 0);
		GridBagConstraints combo = new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 150), 0,
				0);

		networkPanel.setLayout(networkLayout);

		// Name
		nameLabel.setText(resources.getString("JPanelNetworkSettings_Name_"));
		nameField.setPreferredSize(new Dimension(125, 21));
		// Name and MAC are display-only; applyValues never writes either of them.
		nameField.setEditable(false);

		// MAC Address
		macLabel.setText(resources
				.getString("JPanelNetworkSettings_MAC_Address_"));
		macField.setEditable(false);

		// BOOTP
		bootpLabel.setText(resources.getString(
				"JPanelNetworkSettings_Bootp_"));

		// 3.2 - DNS
		dnsLabel.setText(resources.getString(
				"JPanelNetworkSettings_DNSServers_"));

		ipLabel.setText(resources.getString(
				"JPanelNetworkSettings_IP_Address_"));
		ipField.setPreferredSize(new Dimension(125, 21));
		subnetLabel.setText(resources.getString(
				"JPanelNetworkSettings_Subnet_Mask_"));
		subnetField.setPreferredSize(new Dimension(125, 21));
		gatewayLabel.setText(resources.getString(
				"JPanelNetworkSettings_Gateway_"));
		gatewayField.setPreferredSize(new Dimension(125, 21));

		networkPanel.add(nameLabel, label);
		networkPanel.add(nameField, indentedComponent);
		networkPanel.add(macLabel, label);
		networkPanel.add(macField, indentedComponent);
		networkPanel.add(bootpLabel, label);
		networkPanel.add(bootpCombo, combo);

		// GridBagLayout copies the constraints on each add, so changing the insets here affects
		// only the rows added afterwards: IP, subnet, gateway and DNS are indented to 23 pixels
		// under the BOOTP row.
		label.insets = new Insets(5, 23, 5, 5);
		indentedComponent.insets = new Insets(5, 23, 5, 150);
		networkPanel.add(ipLabel, label);
		networkPanel.add(ipField, indentedComponent);
		networkPanel.add(subnetLabel, label);
		networkPanel.add(subnetField, indentedComponent);
		networkPanel.add(gatewayLabel, label);
		networkPanel.add(gatewayField, indentedComponent);

		if (dnsSupported) {
			BoxLayout dnsLayout = new BoxLayout(dnsPanel,
					BoxLayout.Y_AXIS);
			dnsPanel.setLayout(dnsLayout);
			for (int i = 0; i < dnsFields.length; i++) {
				dnsPanel.add(dnsFields[i]);
				if (CpsPortInfo.strictMode != 0) {
					break;
				}
			}

			networkPanel.add(dnsLabel, label);
			networkPanel.add(dnsPanel, indentedDnsPanel);
		}

		add(networkPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		networkPanel.add(fillerLabel, new GridBagConstraints(
				GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER,
				1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));
	}

	/**
	 * Returns true when validation fails or throws, otherwise false. Validation runs only when q
	 * equals READY.
	 */
	public boolean onKillActive() {
		logInfo("onKillActive() was called.");
		// Outside READY the page is left without validation. An ExceptionInvalidArgument shows its
		// message text directly; any other exception goes to the controller's exception dialog.
		if (m_nState == READY) {
			try {
				validateInputFields();
				return false;
			} catch (ExceptionInvalidArgument e) {
				Message.show(this, e.getMessage());
				return true;
			} catch (Exception e) {
				m_acController.showException(null, getTraceContext(), "", e);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true when the address, name, DNS and MAC reads all succeed. A failed BOOTP read does
	 * not by itself make the result false; it falls back to the disabled value.
	 */
	protected boolean initialize() {
		int i = 0;
		boolean rtnValue = false;

		// Listeners are detached first so the setText and setSelectedItem calls below neither mark
		// the page modified nor re-run setFieldAccess.
		removeEventListeners();

		// BOOTP
		Object[] bootpOid = {"equinox.ccm.ccmManagement.ccmServer.ccmBootpControl.0"};
		try {
			InterfaceValueObject[] values = CpsSnmpHelper.getValues(m_acController
					.getAsmpConnection(), bootpOid);
			bootpCombo.setSelectedItem(values[0].getValue());
		} catch (ExceptionSnmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			// On any failed read the combo is pointed at the disabled value 1; SNMP and ASMP
			// failures also record their error code in m_nErrorStatus.
			bootpCombo.setSelectedItem(bootpDisabledValue);
		} catch (ExceptionAsmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			bootpCombo.setSelectedItem(bootpDisabledValue);
		} catch (Exception e) {
			logError(e.getMessage(), e);
			bootpCombo.setSelectedItem(bootpDisabledValue);
		}
		// Sets which address fields are editable from the BOOTP choice now selected, before their
		// values are loaded.
		setFieldAccess();

		try {
			// Other fields
			ArrayList oids = new ArrayList();
			// The order of this list fixes the response indexes: 0 IP, 1 subnet, 2 gateway, 3
			// sysName, then 4 to 6 for the DNS slots.
			oids.add("equinox.ccm.ccmManagement.ccmServer.ccmIPAddress.0");
			oids.add("equinox.ccm.ccmManagement.ccmServer.ccmSubnetMask.0");
			oids.add("equinox.ccm.ccmManagement.ccmServer.ccmGateway.0");
			oids.add("mib-2.system.sysName.0");

			// 3.2
			if (dnsSupported) {
				oids.add("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.1");
				oids.add("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.2");
				oids.add("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.3");
			}

			InterfaceValueObject[] values = CpsSnmpHelper.getValues(m_acController
					.getAsmpConnection(), oids.toArray());

			// set editable fields
			ipField.setText(values[0].toString());
			subnetField.setText(values[1].toString());
			gatewayField.setText(values[2].toString());
			// A SNMP_SYS_NAME value already held by the appliance object takes priority over
			// sysName.0 read from the device.
			Object userValue = m_acController.getAppliance().getAmpValue(
					"SNMP_SYS_NAME");
			if (userValue != null) {
				nameField.setText(userValue.toString());
			} else {
				nameField.setText(values[3].toString());
			}

			// 3.2
			if (dnsSupported) {

				// values[0..3] above
				int offset = 4;
				int j = 0;
				for (i = 0; i < dnsFields.length; i++) {
					// Discard DNS server slots w/ 0.0.0.0.
					String tmpS = values[i + offset].toString();
					if ((tmpS == null)
							|| (!tmpS.trim().equals("0.0.0.0"))) {
						dnsFields[j++].setText(tmpS);
					}

					if (CpsPortInfo.strictMode != 0) {
						break;
					}
				}
				// Clears the fields left after packing so text from an earlier load does not
				// remain.
				for (i = j; i < dnsFields.length; i++) {
					dnsFields[i].setText("");

					if (CpsPortInfo.strictMode != 0) {
						break;
					}
				}
			}

			// read the interface table to determine the ethernet MAC address
			String mac = getMacAddress();
			// A missing ethernet interface fails the whole load, so the listeners are not
			// reattached and false is returned.
			if (mac == null) {
				throw new Exception(
						"Failed to get MAC Address--ethernet interface not found.");
			}
			macField.setText(mac);

			// Listeners are attached only after every field holds device values, so only later
			// user edits set the modified flag.
			addEventListeners();
			rtnValue = true;
		} catch (ExceptionAsmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
		} catch (Exception e) {
			logError(e.getMessage(), e);
		}

		return rtnValue;
	}

	// read Interface Table and return the MAC address for the ethernet I/F
	private String getMacAddress() {
		// Reads the ifType and ifPhysAddress columns as a table and returns the physical address
		// of the first row whose type equals 6. Returns null when no row matches or the read
		// throws, which initialize treats as a failure.
		String rtnValue = null;

		try {
			ArrayList columns = new ArrayList();
			columns.add("mib-2.interfaces.ifTable.ifEntry.ifType");
			columns.add("mib-2.interfaces.ifTable.ifEntry.ifPhysAddress");

			InterfaceValueObject[][] table = CpsSnmpHelper.getTableValues(m_acController
					.getAsmpConnection(), columns.toArray());

			for (int i = 0; i < table.length; i++) {
				logInfo("Read I/F type=" + table[i][0].toString() + ".");
				// The row index i is zero-based, so the logged interface index adds one.
				if (table[i][0].getInteger().equals(ethernetIfType)) {
					rtnValue = table[i][1].toString();
					logInfo("Found ethernet interface at I/F index="
							+ String.valueOf(i + 1) + ".  MAC Address="
							+ rtnValue + ".");
				}

				// Stops at the first ethernet row, so a later ethernet interface is never
				// reported.
				if (rtnValue != null) {
					break;
				}

				if (CpsPortInfo.strictMode != 0) {
					break;
				}
			}

		} catch (Exception e) {
			logError(e.getMessage(), e);
		}

		return rtnValue;
	}

	/**
	 * Returns false when validation fails or the BOOTP write fails, in which case no address is
	 * written; otherwise returns true only when the second write and the database update succeed.
	 */
	protected boolean applyValues() {
		boolean rtnValue = false;

		try {
			validateInputFields();
		} catch (Exception e) {
			Message.show(
					m_acController.getMainFrame(),
					e.getMessage());
			return false;
		}

		// BOOTP
		Object[] bootpOid = {"equinox.ccm.ccmManagement.ccmServer.ccmBootpControl.0"};
		try {
			Object[] bootp = {bootpCombo.getSelectedItem()};
			// BOOTP is written alone and first, so its error index can only refer to this one OID
			// and a failure stops before any address is sent.
			CpsSnmpHelper.set(m_acController.getAsmpConnection(), bootpOid, bootp);
		} catch (ExceptionSnmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			m_szErrorLabel = null;
			// The device error index is 1-based; with a single OID, index 1 maps to position 0,
			// the BOOTP combo, and any other index leaves m_szErrorLabel null.
			setErrorFieldFocus(bootpOid, e.getErrorIndex() - 1);
			String msg = "";
			if (m_szErrorLabel != null) {
				String[] args = {m_szErrorLabel};
				msg = getResourceString(resources,
						"JPanelNetworkSettings_Apply_Failed", args);
				if (CpsPortInfo.strictMode != 0) {
					msg = resources
							.getString("JPanelNetworkSettings_Network_Apply_Failed");
				}
			} else {
				msg = resources
						.getString("JPanelNetworkSettings_Network_Apply_Failed");
			}
			Message.show(m_acController.getMainFrame(),
					msg + " " + e.getMessage());
			return false;
		} catch (ExceptionAsmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			String msg = resources.getString("JPanelNetworkSettings_Network_Apply_Failed");
			Message.show(m_acController.getMainFrame(), msg + " " + e.getMessage());
			return false;
		} catch (Exception e) {
			logError(e.getMessage(), e);
			Message.show(this, resources.getString("JPanelNetworkSettings_Req_Failed_internal"));
			return false;
		}

		ArrayList oids = new ArrayList();
		ArrayList values = new ArrayList();
		try {
			// only write the addresses when bootp is off
			if (isBootpDisabled()) {

				// Other fields
				oids
						.add("equinox.ccm.ccmManagement.ccmServer.ccmIPAddress.0");
				values.add(ipField.getText().trim());
				oids
						.add("equinox.ccm.ccmManagement.ccmServer.ccmSubnetMask.0");
				values.add(subnetField.getText().trim());
				oids.add("equinox.ccm.ccmManagement.ccmServer.ccmGateway.0");
				values.add(gatewayField.getText().trim());

				// 3.2
				if (dnsSupported) {
					oids.add("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.1");
					if (dnsFields[0].getText().length() != 0) {
						values.add(dnsFields[0].getText());
						if (CpsPortInfo.strictMode != 0) {
							values.add("0.0.0.0");
						}
					} else {
						values.add("0.0.0.0");
					}

					oids.add("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.2");
					if (dnsFields[1].getText().length() != 0) {
						values.add(dnsFields[1].getText());
						if (CpsPortInfo.strictMode != 0) {
							values.add("0.0.0.0");
						}
					} else {
						values.add("0.0.0.0");
					}

					oids.add("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.3");
					if (dnsFields[2].getText().length() != 0) {
						values.add(dnsFields[2].getText());
						if (CpsPortInfo.strictMode != 0) {
							values.add("0.0.0.0");
						}
					} else {
						values.add("0.0.0.0");
					}
				}

				// All address and DNS OIDs go in one set request; the values list follows the oids
				// order so an error index maps back through setErrorFieldFocus.
				CpsSnmpHelper.set(m_acController.getAsmpConnection(), oids
						.toArray(), values.toArray());
				
				// update the IP Address in the Appliances Database
				int id = m_acController.getApplianceInfo().getID();
				// After a successful write the stored appliance record takes the IP field text,
				// and the re-read record is broadcast so other listeners see the change.
				AppliancesDb.setIPAddress(id, ipField.getText());
				UnitInfo unitInfo =  AppliancesDb.getApplianceInfo(id);
				UnitInfo[] units = new UnitInfo[] {unitInfo};
				//Broadcast the change
				AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(units);														
			}

			// mark the data for reloading
			setReloadData();
			rtnValue = true;
		} catch (ExceptionSnmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			m_szErrorLabel = null;
			// Same 1-based to 0-based mapping as for BOOTP. For example, error index 2 selects
			// oids[1], the subnet mask, when bootp is off. m_szErrorLabel is cleared first so a failure that
			// matches no field falls back to the generic message.
			setErrorFieldFocus(oids.toArray(), e.getErrorIndex() - 1);
			String msg = "";
			if (m_szErrorLabel != null) {
				String[] args = {m_szErrorLabel};				
				msg = getResourceString(resources,
						"JPanelNetworkSettings_Apply_Failed", args);
				if (CpsPortInfo.strictMode != 0) {
					msg = resources.getString("JPanelNetworkSettings_Network_Apply_Failed");
				}
			} else {
				msg = resources.getString("JPanelNetworkSettings_Network_Apply_Failed");
			}
			Message.show(this, msg + " " + e.getMessage());
		} catch (ExceptionAsmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			String msg = resources.getString("JPanelNetworkSettings_Network_Apply_Failed");
			Message.show(this, msg + " " + e.getMessage());
		} catch (ExceptionRequestFailed e) {
			logError(e.getMessage(), e);
			Message.show(this, resources.getString("JPanelNetworkSettings_Req_Failed_internal"));
		} catch (Exception e) {
			logError(e.getMessage(), e);
			Message.show(this, resources.getString("JPanelNetworkSettings_Req_Failed_internal"));
		}

		return rtnValue;
	}

	/**
	 * Checks the address fields only while BOOTP is disabled, matching the fields applyValues
	 * writes, and throws ExceptionInvalidArgument on the first field that fails.
	 */
	private void validateInputFields() throws ExceptionInvalidArgument {
		String s = null;
		int i = 0;

		// only validate the addresses when bootp is off
		if (isBootpDisabled()) {
			validateIpAddress(ipField, ipLabel);
			validateIpAddress(subnetField, subnetLabel);
			validateIpAddress(gatewayField, gatewayLabel, true);

			if (dnsSupported) {
				for (i = 0; i < 3; i++) {

					// If DNS is not populated, skip the check
					if (dnsFields[i].getText().trim().length() > 0) {
						validateIpAddress(dnsFields[i], dnsLabel, true);
						for (int j = i - 1; j >= 0; j--) {
							if (dnsFields[i].getText().equals(
									dnsFields[j].getText())) {
								dnsFields[i].requestFocus();
								s = resources.getString("JPanelNetworkSettings_DupDNS");
								throw new ExceptionInvalidArgument(s);
							}

							if (CpsPortInfo.strictMode != 0) {
								break;
							}
						}
					}
					if (CpsPortInfo.strictMode != 0) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs after each load and on every BOOTP selection change; labels and fields share the one
	 * enabled flag. dnsLabel is toggled even when DNS is unsupported, where it is never added to
	 * the panel.
	 */
	private void setFieldAccess() {

		// address fields are editable only when bootp is off
		boolean enabled = isBootpDisabled();
		ipLabel.setEnabled(enabled);
		ipField.setEnabled(enabled);
		subnetLabel.setEnabled(enabled);
		subnetField.setEnabled(enabled);
		gatewayLabel.setEnabled(enabled);
		gatewayField.setEnabled(enabled);

		// 3.2
		dnsLabel.setEnabled(enabled);
		if (dnsSupported) {
			for (int i = 0; i < dnsFields.length; i++) {
				dnsFields[i].setEnabled(enabled);
				if (CpsPortInfo.strictMode != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Expects the selected item to be a NameValue holding an Integer, and compares that value with
	 * 1.
	 */
	private boolean isBootpDisabled() {
		NameValue nv = (NameValue) bootpCombo.getSelectedItem();
		return (((Integer)nv.getValue()).equals(bootpDisabledValue));
	}	

	/**
	 * Creates new listener instances on each call, so removeEventListeners has to run before a
	 * second call or the old ones stay attached; initialize keeps that order.
	 */
	private void addEventListeners() {
		fieldChangeListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				// Any insertion or removal in the IP, subnet or gateway text marks the page
				// modified; attribute changes are ignored.
				setIsModified(true);
			}

			public void removeUpdate(DocumentEvent e) {
				setIsModified(true);
			}
		};

		ipField.getDocument().addDocumentListener(fieldChangeListener);
		subnetField.getDocument().addDocumentListener(fieldChangeListener);
		gatewayField.getDocument().addDocumentListener(fieldChangeListener);

		if (dnsSupported) {
			for (int i = 0; i < 3; i++) {
				dnsListeners[i] = new DNSListener(this, i);
				dnsFields[i].getDocument().addDocumentListener(dnsListeners[i]);
				if (CpsPortInfo.strictMode != 0) {
					break;
				}
			}
		}
		
		// A BOOTP change first re-evaluates which address fields are editable, then marks the page
		// modified.
		bootpItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setFieldAccess();
				setIsModified(true);
			}
		};		
		bootpCombo.addItemListener(bootpItemListener);
	}

	/**
	 * Listeners that are null are skipped, so the first initialize call, before anything was
	 * attached, passes straight through. DNS listeners are removed inside the fieldChangeListener
	 * branch because addEventListeners attaches both together.
	 */
	private void removeEventListeners() {
		if (bootpItemListener != null) {
			bootpCombo.removeItemListener(bootpItemListener);
			bootpItemListener = null;
		}
		if (fieldChangeListener != null) {
			ipField.getDocument().removeDocumentListener(fieldChangeListener);
			subnetField.getDocument().removeDocumentListener(fieldChangeListener);
			gatewayField.getDocument().removeDocumentListener(fieldChangeListener);
			fieldChangeListener = null;

			if (dnsSupported) {
				for (int i = 0; i < 3; i++) {
					dnsFields[i].getDocument().removeDocumentListener(dnsListeners[i]);
					dnsListeners[i] = null;

					if (CpsPortInfo.strictMode != 0) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Maps a zero-based position in objectIDs to that OID's field, focuses the field and sets
	 * m_szErrorLabel to its label text with removeColon applied. A position outside the array
	 * leaves m_szErrorLabel untouched, which is why callers clear it beforehand.
	 */
	private void setErrorFieldFocus(Object[] objectIDs, int index) {
		if ((index > -1) && (index < objectIDs.length)) {
			if (objectIDs[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmBootpControl.0")) {
				m_szErrorLabel = bootpLabel.getText();
				bootpCombo.requestFocus();
			} else if (objectIDs[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmIPAddress.0")) {
				m_szErrorLabel = ipLabel.getText();
				ipField.requestFocus();
			} else if (objectIDs[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmSubnetMask.0")) {
				m_szErrorLabel = subnetLabel.getText();
				subnetField.requestFocus();
			} else if (objectIDs[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmGateway.0")) {
				m_szErrorLabel = gatewayLabel.getText();
				gatewayField.requestFocus();
			} else if (objectIDs[index].equals("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.1")) {
				m_szErrorLabel = dnsLabel.getText();
				dnsFields[0].requestFocus();
			} else if (objectIDs[index].equals("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.2")) {
				m_szErrorLabel = dnsLabel.getText();
				dnsFields[1].requestFocus();
			} else if (objectIDs[index].equals("equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.3")) {
				m_szErrorLabel = dnsLabel.getText();
				dnsFields[2].requestFocus();
			} else {
				// An OID with no matching field gets no focus and yields no label, so callers show
				// the generic failure message.
				m_szErrorLabel = null;
				logError("Unknown error index=" + index);
			}
			m_szErrorLabel = removeColon(m_szErrorLabel);
		}
	}

	/**
	 * Document listener attached to one DNS field; any insertion or removal marks the owning panel
	 * modified, and attribute changes do nothing.
	 */
	static class DNSListener implements DocumentListener {
	    
	    private int index;
	    private final JPanelNetworkSettings settings;
	    
	    public DNSListener(
	    		JPanelNetworkSettings panel, 
	    		int indexValue) {
	    	settings = panel;
	        index = indexValue;
	    }    
	    
	    public void changedUpdate(DocumentEvent e) {
	        // non-existent for plain text components    
	    }

	    public void insertUpdate(DocumentEvent e) {  	
	    	settings.setIsModified(true);
	    }

	    public void removeUpdate(DocumentEvent e) {
	    	settings.setIsModified(true);
	    }    
	}
}
