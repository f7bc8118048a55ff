/*
 * Shows and edits an appliance's network settings (name, IP address, subnet mask, gateway, MAC
 * address, LAN speed, boot control and up to three DNS servers), reading and writing them through
 * AvrSnmpHelper over the controller's ASMP connection. The constructor fills the two combo boxes
 * from MIB enum pairs and builds the layout in jbInit. initialize() then chooses BOOTP or DHCP
 * control, decides whether DNS fields are shown, fetches the values into the fields, sets which
 * fields are editable and registers the change listeners last. applyValues() validates the input
 * and writes it in two SNMP set requests, then updates the local appliance record and broadcasts
 * the change. The fields m_bootMethod, m_bDNSSupport and the inherited m_nState are shared by all
 * of these steps, so initialize() must run before applyValues() or validation use them.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * m_nState, m_nErrorStatus, m_szErrorLabel and the READY/UNINITIALIZED constants are used here but
 * not declared in this class, so they come from the superclass side.
 */
public class JPanelNetworkSettings extends JPanelAmpPanel {

	/**
	 * The name of the class.
	 */
	public static final String CNAME = "JPanelNetworkSettings";

	/**
	 * Static because the constructor's super(...) call reads labels from it before any instance
	 * field exists; every label, message and enum display name in this panel comes from this
	 * bundle.
	 */
	static ResourceManager res = ResourceManager
			.getManager("com.valtarex.avworks.nmm.avr.Res");

	/** The maximum number of DNS nameservers that can be specified. */
	public static final int NUM_SERVERS = 3;

	/** The constant integer value for disabled BOOTP. */
	private static final Integer BOOTP_DISABLED_VAL = new Integer(1);

	/** (Used for tracking when the "LAN Speed" combo box has been modified.) */
	private LanSpeedItemListener m_lanSpeedItemListener = null;

	/** (Used for tracking when the "Bootp" combo box has been modified.) */
	private BootpItemListener m_bootpItemListener = null;

	/**
	 * If set, the DNS server fields are shown and can be configured.
	 */
	private boolean m_bDNSSupport = false;

	/**
	 * Same object as the one passed to the superclass; it supplies the appliance, the ASMP
	 * connection, the main frame and the feature-support checks.
	 */
	private AmpControllerAvr m_acController;

	/*
	 * The currently configured boot method, either BOOTP or DHCP.
	 */
	private int m_bootMethod;

	/** Was this user logged in as an appliance administrator */
	private boolean m_bIsApplianceAdmin;

	/** Available methods of obtaining an IP address */
	public static final int DHCP = 2;

	/**
	 * BOOTP and DHCP are only compared with m_bootMethod; they pick the control OID and the combo
	 * label and are never sent to the device.
	 */
	public static final int BOOTP = 3;

	/**
	 * Outer layout: the main panel sits in row 0 and the filler label in row 1 takes the leftover
	 * vertical space.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Inner layout of the label/field grid inside m_jpMainPanel.
	 */
	GridBagLayout m_gridBagLayout2 = new GridBagLayout();

	/**
	 * Hidden by the constructor and shown at the start of initialize().
	 */
	JPanel m_jpMainPanel = new JPanel();

	JLabel m_jlIpAddress = new JLabel();

	JTextFieldValtarex m_jtfIpAddress = new JTextFieldValtarex();

	JLabel m_jlSubnetMask = new JLabel();

	JTextFieldValtarex m_jtfSubnetMask = new JTextFieldValtarex();

	JLabel m_jlGateway = new JLabel();

	JTextFieldValtarex m_jtfGateway = new JTextFieldValtarex();

	JLabel m_jlMacAddress = new JLabel();

	/**
	 * Read-only; filled from AvrAsmpHelper.getMacAddress rather than from the SNMP value list.
	 */
	JTextFieldValtarex m_jtfMacAddress = new JTextFieldValtarex();

	JLabel m_jlLanSpeed = new JLabel();

	JComboBoxValtarex m_jcbLanSpeed = new JComboBoxValtarex();

	JLabel m_jlBootp = new JLabel();

	/**
	 * Holds NameValue items from the BootpControl enum; the same items serve as the DHCP control
	 * choices when m_bootMethod is DHCP.
	 */
	JComboBoxValtarex m_jcbBootp = new JComboBoxValtarex();

	JLabel m_jLabelFiller = new JLabel();

	JLabel m_jlApplName = new JLabel();

	/**
	 * Read-only; kept current by the appliance property listener for SNMP_SYS_NAME.
	 */
	JTextFieldValtarex m_jtfApplName = new JTextFieldValtarex();

	JLabel m_jlDNS = new JLabel();

	/**
	 * Only the array is created here; the constructor creates the three fields before jbInit adds
	 * them to m_jpDNSPanel.
	 */
	JTextFieldValtarex[] m_ajtfDNSServer = new JTextFieldValtarex[NUM_SERVERS];

	JPanel m_jpDNSPanel = new JPanel();

	/**
	 * One listener shared by the IP, mask and gateway documents; a non-null value means the
	 * listeners are currently registered.
	 */
	private DocumentListener docListener = null;

	/**
	 * Kept per field so removeEventListeners can detach exactly the instances that were attached.
	 */
	private DNSListener[] dnsListener = new DNSListener[NUM_SERVERS];

	/**
	 * Construct the object.
	 */
	public JPanelNetworkSettings(AmpControllerAvr some_controller)
			throws ExceptionConstructorFailed {

		// Tab name, a title of the form "<Global> - <Network>", a description and a help id; all
		// are built from the static bundle because no instance field can be used yet.
		super(
				some_controller,
				res.getString("JPanelNetworkSettings_Network"),
				res.getString("JPanelNetworkSettings_Global") + " - " + res.getString("JPanelNetworkSettings_Network"),
				res.getString("JPanelNetworkSettings_Specify_network"),
				"IDH_SETTINGS_TAB_GLOBAL_NETWORK");

		m_jpMainPanel.setVisible(false);

		m_acController = some_controller;

		// Read once here; jbInit and setFieldAccess use this cached flag, while initialize() asks
		// the appliance again for the DNS decision.
		m_bIsApplianceAdmin = m_acController.getAppliance()
				.isUserApplianceAdmin();

		// Must precede jbInit, which adds each of these fields to the DNS panel.
		for (int i = 0; i < NUM_SERVERS; i++) {
			m_ajtfDNSServer[i] = new JTextFieldValtarex();
		}

		try {

			AvrSnmpHelper snmp_helper = AvrSnmpHelper.getInstance();

			NameValue[] nvMibEnumPairs;
			// Items are the NameValue pairs of the LAN speed enum; initialize() later selects one
			// by the value read from the device.
			nvMibEnumPairs = snmp_helper
					.getMibEnumPairs("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0");
			for (int i = 0; i < nvMibEnumPairs.length; i++) {
				m_jcbLanSpeed.addItem(nvMibEnumPairs[i]);
			}

			nvMibEnumPairs = snmp_helper
					.getMibEnumPairs("valtarex.ds.dsManagement.dsServer.dsBootpControl.0");
			for (int i = 0; i < nvMibEnumPairs.length; i++) {
				m_jcbBootp.addItem(nvMibEnumPairs[i]);
			}

			/*
			 * Initialize the components before we register this
			 * listener. Otherwise, we might get a null pointer exception if we
			 * receive an event.
			 */
			jbInit();

			/* track changes of the system name and the ldap licensing option */
			m_acController.getAppliance().addPropertyChangeListener(
					new PropertyChangeListener() {
						// Runs on every appliance property change, so it reads the name field and
						// m_nState without further checks.
						public void propertyChange(PropertyChangeEvent evt) {
							// Once a LDAP_AUTH_LICENSED event arrives, m_nState is set to UNINITIALIZED and
							// every later property event, including system name changes, is
							// ignored.
							if (m_nState != UNINITIALIZED) {
								if (evt.getPropertyName().equalsIgnoreCase(
										"SNMP_SYS_NAME")) {
									m_jtfApplName.setText(evt.getNewValue()
											.toString());
								}

								if (evt.getPropertyName().equalsIgnoreCase(
										"LDAP_AUTH_LICENSED")) {
									// onKillActive also validates only in READY, so from here on
									// leaving the panel skips validation until m_nState changes.
									m_nState = UNINITIALIZED;
								}
							}

						}

					});
		}

		catch (Exception e) {
			logError("Constructor failed with exception: " + e.getMessage(), e);
			// Any failure, including from getMibEnumPairs or jbInit, is logged and rethrown; only
			// the message text is passed on, not the original exception.
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Component initialization.
	 */
	void jbInit() throws Exception {

		setLayout(gridBagLayout1);
		m_jpMainPanel.setLayout(m_gridBagLayout2);

		m_jlIpAddress.setText(res.getString("JPanelNetworkSettings_IP_Address_"));
		m_jlSubnetMask.setText(res.getString("JPanelNetworkSettings_Subnet_Mask_"));
		m_jlGateway.setText(res.getString("JPanelNetworkSettings_Gateway_"));
		m_jlMacAddress.setText(res.getString("JPanelNetworkSettings_MAC_Address_"));
		// MAC and name fields are never editable, whatever the user's rights.
		m_jtfMacAddress.setEditable(false);
		m_jlLanSpeed.setText(res.getString("JPanelNetworkSettings_LAN_Speed_"));
		m_jlBootp.setText(res.getString("JPanelNetworkSettings_Bootp_"));
		m_jlApplName.setText(res.getString("JPanelNetworkSettings_Name_"));
		m_jtfApplName.setEditable(false);
		m_jlDNS.setText(res.getString("JPanelNetworkSettings_DNSServers_"));
		// Ten columns set the preferred width that the setMinimumSize calls below pin as the
		// minimum.
		m_jtfIpAddress.setColumns(10);
		m_jtfSubnetMask.setColumns(10);
		m_jtfGateway.setColumns(10);

		// Sets the starting editability; setFieldAccess later narrows the three address fields
		// further by the BOOTP selection, while the two combo boxes keep this setting.
		if (m_bIsApplianceAdmin) {
			m_jtfIpAddress.setEditable(true);
			m_jtfSubnetMask.setEditable(true);
			m_jtfGateway.setEditable(true);
			m_jcbLanSpeed.setEnabled(true);
			m_jcbBootp.setEnabled(true);
		} else {
			m_jtfIpAddress.setEditable(false);
			m_jtfSubnetMask.setEditable(false);
			m_jtfGateway.setEditable(false);
			m_jcbLanSpeed.setEnabled(false);
			m_jcbBootp.setEnabled(false);
		}

		// Keep the layout from shrinking the address fields below their
		// preferred size.
		m_jtfIpAddress.setMinimumSize(m_jtfIpAddress.getPreferredSize());
		m_jtfSubnetMask.setMinimumSize(m_jtfSubnetMask.getPreferredSize());
		m_jtfGateway.setMinimumSize(m_jtfGateway.getPreferredSize());

		// The three DNS fields are stacked vertically in one cell of the grid.
		BoxLayout box_layout = new BoxLayout(m_jpDNSPanel, BoxLayout.Y_AXIS);
		m_jpDNSPanel.setLayout(box_layout);
		for (int i = 0; i < NUM_SERVERS; i++)
			m_jpDNSPanel.add(m_ajtfDNSServer[i]);

		GridBagConstraints gbc_FieldLabel = new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1,
				1,
				0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5),
				0,
				0);

		// NORTHWEST anchor keeps the DNS label level with the first of the three stacked fields
		// instead of centred beside them.
		GridBagConstraints gbc_FieldLabelDNS = new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1,
				1,
				0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5),
				0,
				0);

		// weightx 1.0 with horizontal fill lets the address fields take extra width; gridwidth 1
		// leaves room for a second label/field pair on the same row.
		GridBagConstraints gbc_FieldStatic = new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5),
				0,
				0);

		// Spans two rows and fills both ways so the stacked DNS fields get their full height.
		GridBagConstraints gbc_DNSPanel = new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1,
				2,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 5),
				0,
				0);

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each component added with this
		// constraint ends its grid row.
		GridBagConstraints gbc_Field = new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				0,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5),
				0,
				0);

		// The order in which the fields are added is the 'tab order'.
		m_jpMainPanel.add(m_jlApplName, gbc_FieldLabel);
		m_jpMainPanel.add(m_jtfApplName, gbc_Field);

		// With the RELATIVE positions this yields: row 0 name; row 1 IP and MAC; row 2 mask and
		// LAN speed; row 3 gateway and boot control; row 4 the DNS label and panel.
		m_jpMainPanel.add(m_jlIpAddress, gbc_FieldLabel);
		m_jpMainPanel.add(m_jtfIpAddress, gbc_FieldStatic);

		m_jpMainPanel.add(m_jlMacAddress, gbc_FieldLabel);
		m_jpMainPanel.add(m_jtfMacAddress, gbc_Field);

		m_jpMainPanel.add(m_jlSubnetMask, gbc_FieldLabel);
		m_jpMainPanel.add(m_jtfSubnetMask, gbc_FieldStatic);

		m_jpMainPanel.add(m_jlLanSpeed, gbc_FieldLabel);
		m_jpMainPanel.add(m_jcbLanSpeed, gbc_Field);

		m_jpMainPanel.add(m_jlGateway, gbc_FieldLabel);
		m_jpMainPanel.add(m_jtfGateway, gbc_FieldStatic);

		m_jpMainPanel.add(m_jlBootp, gbc_FieldLabel);
		m_jpMainPanel.add(m_jcbBootp, gbc_Field);

		m_jpMainPanel.add(m_jlDNS, gbc_FieldLabelDNS);
		m_jpMainPanel.add(m_jpDNSPanel, gbc_DNSPanel);

		// Add the Main Panel to the Parent Panel
		add(
				m_jpMainPanel,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0),
						0,
						0));

		// weighty 1.0 on the filler pushes the main panel to the top of the tab.
		add(
				m_jLabelFiller,
				new GridBagConstraints(
						0,
						1,
						1,
						1,
						1.0,
						1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));

	}

	/**
	 * Returns true when the page should not be left, as the branches below set it.
	 */
	public boolean onKillActive() {
		logInfo("onKillActive() was called.");
		boolean bReturnVal = false;

		// Input is validated only in state READY. The method returns true when validation or display
		// failed, and false otherwise.
		if (m_nState == READY) {
			try {

				validateInputFields();

				bReturnVal = false;
			} catch (ExceptionInvalidArgument e) {
				// Invalid input, including a duplicate DNS entry that has already received focus,
				// is shown as a plain message.
				Message.show(m_acController.getMainFrame(), e.getMessage());
				bReturnVal = true;
			} catch (Exception e) {
				// Any other failure goes through the controller's exception display.
				m_acController.showException(null, getTraceContext(), "", e);
				bReturnVal = true;
			}
		}

		return bReturnVal;
	}

	/**
	 * Returns false on any failure; m_nErrorStatus is updated only for ASMP request failures.
	 */
	protected boolean initialize() {

		m_jpMainPanel.setVisible(true);

		try {

			// DHCP is used only with MIB version 2.0 or newer and when the branding flag
			// AVR_BOOTP_ONLY (default true) is false; otherwise BOOTP.
			Appliance appliance = m_acController.getAppliance();

			// Choose the boot method from the MIB version and the branding.
			if (appliance.hasMinMibVersion(2, 0) && !AVWorksBranding.getBoolean("AVR_BOOTP_ONLY", true))
				m_bootMethod = DHCP;
			else
				m_bootMethod = BOOTP;

			// Must run before m_bDNSSupport is recomputed below, because removal uses the flag's
			// current value to decide whether DNS listeners were attached.
			removeEventListeners(); // In case the listeners are still registered

			// DNS servers are configurable only if the feature is supported,
			// the user is an appliance admin and LDAP authentication is
			// licensed.
			m_bDNSSupport = m_acController.isFeatureSupported("ConfigureDNSServers");

			// Check if we support these, and if we are an appliance admin
			if (m_bDNSSupport && m_acController.getAppliance().isUserApplianceAdmin()) {

				// Cached licensing value on the appliance; when it is null the licensed-options
				// table is read over SNMP.
				Boolean ldapAuthLicensed = (Boolean) m_acController.getAppliance().getValue(
						"LDAP_AUTH_LICENSED");

				// Didn't find licensing info so get it
				if (ldapAuthLicensed == null) {
					// When the feature is unsupported the value stays null and the DNS fields stay
					// hidden.
					if (m_acController.isFeatureSupported("LDAPAuthenticationSupport")) {
						Trace.logInfo("AVR AMP panel", "Getting ldap license option");

						// The two columns of the licensed-options table; each returned row is
						// [index, status].
						Object[] column_oids = {
								"valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableIndex",
								"valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableStatus" };

						InterfaceValueObject[][] allValues = AvrSnmpHelper.getTableValues(
								m_acController.getAsmpConnection(), column_oids);

						Trace.logInfo("AVR AMP panel",
								"Retrieved Licensed Options, number of options = " + allValues.length);

						// Only rows whose index column equals 1 are treated as the LDAP option.
						int ldapOption = Integer.valueOf("1").intValue();
						for (int i = 0; i < allValues.length; i++) {
							// Status 2 means licensed and any other status means not licensed; if
							// several rows match, the last one wins, and the result is cached on
							// the appliance so later calls skip this query.
							if (((Integer)allValues[i][0].getValue()).intValue() == ldapOption) {
								// LDAP Feature
								if (((Integer) allValues[i][1].getValue()).intValue() == 2) {
									// LDAP enabled if True, disabled if False
									ldapAuthLicensed = new Boolean(true);
									m_acController.getAppliance().setValue(
											"LDAP_AUTH_LICENSED", new Boolean(true));
								} else {
									ldapAuthLicensed = new Boolean(false);
									m_acController.getAppliance().setValue(
											"LDAP_AUTH_LICENSED", new Boolean(false));
								}

							}
						}
					}
				}

				// show the GUI parts if it is licensed
				if (ldapAuthLicensed != null && ldapAuthLicensed.booleanValue()) {
					m_bDNSSupport = true;
				} else {
					m_bDNSSupport = false;
				}
			} else {
				// Not supported or not an appliance admin
				m_bDNSSupport = false;
			}

			// The DNS label and fields are shown or hidden together, following the final flag.
			m_jlDNS.setVisible(m_bDNSSupport);
			m_jpDNSPanel.setVisible(m_bDNSSupport);

			// The same combo box selects how the device gets its IP
			// (BOOTP/DHCP or static), depending on the boot method.
			m_jlBootp.setText(res.getString("JPanelNetworkSettings" + (m_bootMethod == BOOTP ? "_Bootp_" : "_Dhcp_")));

			// Remove the 1.0 Gbps option from the Lan Speed if the appliance
			// MIB version is older than 2.0
			if (!appliance.hasMinMibVersion(2, 0)) {
				NameValue[] nvMibEnumPairs = AvrSnmpHelper.getInstance().getMibEnumPairs(
						"valtarex.ds.dsManagement.dsServer.dsLanSpeed.0");
				// The 1 Gbps entry is found by matching each enum display name against this
				// localized string.
				final String szEnum1Gbps = res.getString("MibEnumValtarexAvr_ENUM_1_Gbps_full_duplex");
				for (int i = 0; i < nvMibEnumPairs.length; i++) {
					// Remove enum value from combo box
					if (szEnum1Gbps.equals(nvMibEnumPairs[i].getName())) {
						m_jcbLanSpeed.removeItem(nvMibEnumPairs[i]);
					}
				}
			}

			// ---------------------------------------------------------------------------

			// Build the list of OIDs we'll get from
			// AvrSnmpHelper based on what capabilities are supported.

			ArrayList vSnmpRequest = new ArrayList(10);
			int nUncommonOIDsStartPos;
			// Positions in the value array: 0 name, 1 IP, 2 mask, 3 gateway, 4 speed, 5 boot
			// control; with DNS the servers follow at 6, 7 and 8, so nStartPosDNSServer becomes 6.
			int nStartPosDNSServer = -1;

			vSnmpRequest.add("mib-2.system.sysName.0");
			vSnmpRequest.add("valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0");
			vSnmpRequest.add("valtarex.ds.dsManagement.dsServer.dsLanSubnetMask.0");
			vSnmpRequest.add("valtarex.ds.dsManagement.dsServer.dsLanGateway.0");
			vSnmpRequest.add("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0");
			nUncommonOIDsStartPos = 5;

			// Boot method control
			if (m_bootMethod == BOOTP) {
				vSnmpRequest.add("valtarex.ds.dsManagement.dsServer.dsBootpControl.0");
			} else {
				vSnmpRequest.add("valtarex.ds.dsManagement.dsServer.dsDhcpControl.0");
			}
			nUncommonOIDsStartPos++;

			// DNS server IP addresses
			if (m_bDNSSupport) {
				vSnmpRequest
						.add("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.1");
				vSnmpRequest
						.add("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.2");
				vSnmpRequest
						.add("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.3");

				nStartPosDNSServer = nUncommonOIDsStartPos;
				nUncommonOIDsStartPos += NUM_SERVERS;
			}

			Object[] vOIDsToGet = vSnmpRequest.toArray();
			// Values come back in request order, which the fixed indices below rely on.
			InterfaceValueObject[] valueObjects = AvrSnmpHelper.getValues(m_acController.getAsmpConnection(),
					vOIDsToGet);

			// A name already cached on the appliance takes precedence over the sysName just read.
			Object ampValue = m_acController.getAppliance().getAmpValue("SNMP_SYS_NAME");
			if (ampValue == null) {
				m_jtfApplName.setText(valueObjects[0].toString());
			} else {
				m_jtfApplName.setText(ampValue.toString());
			}

			m_jtfIpAddress.setText(valueObjects[1].toString());
			m_jtfSubnetMask.setText(valueObjects[2].toString());
			m_jtfGateway.setText(valueObjects[3].toString());
			// Selects the combo item that matches the returned value.
			m_jcbLanSpeed.setSelectedItem(valueObjects[4].getValue());
			m_jcbBootp.setSelectedItem(valueObjects[5].getValue());

			if (m_bDNSSupport) {
				int nNumDNSServ = 0;
				for (int i = 0; i < NUM_SERVERS; i++) {
					String szIpAddr = valueObjects[nStartPosDNSServer + i].toString();
					if (!szIpAddr.trim().equals("0.0.0.0")) {
						m_ajtfDNSServer[nNumDNSServ++].setText(szIpAddr);
					}
				}
				//for remaining fields, set blank
				for (int i = nNumDNSServ; i < JPanelNetworkSettings.NUM_SERVERS; i++) {
					m_ajtfDNSServer[i].setText("");
				}
			}

			// Get the MAC address of the ethernet interface
			String szMac = AvrAsmpHelper.getMacAddress(m_acController.getAsmpConnection());
			// Failing here returns false with the fields already filled but without listeners,
			// since those were removed earlier and are re-added only at the end.
			if (szMac == null) {
				throw new Exception("Failed to get MAC Address--ethernet interface not found.");
			}

			m_jtfMacAddress.setText(szMac);

			// --------------------------------------------------------------------------

			m_acController.getAppliance().setValue("SNMP_SYS_NAME", valueObjects[0].toString());

			// Set the field access based on the BOOTP selection and the
			// appliance admin rights.
			setFieldAccess();
			// Registered last so that filling the fields above does not mark the panel as
			// modified.
			addEventListeners();

		} // try
		catch (ExceptionAsmpRequestFailed e_asmp) {
			// The error code is kept for ASMP failures; other exceptions are only logged.
			m_nErrorStatus = e_asmp.getErrorCode();
			logError(e_asmp.getMessage(), e_asmp);
			return false;

		} catch (Exception e) {
			logError(e.getMessage(), e);
			return false;
		}

		return true;
	}

	/**
	 * Writes in two steps: after validation, the boot control alone is set to disabled when a
	 * static address is chosen, then a second request sends the remaining values; returns true
	 * only if both succeed.
	 */
	protected boolean applyValues() {

		// The BOOTP selection is read once, so both steps follow the same mode.
		boolean bDiscardBootpChanges = isBootpDisabled();

		// Holds only the boot control OID, so an SNMP error index in the first step can only point
		// at the boot control.
		ArrayList vSnmpKey = new ArrayList();

		// Boot method control
		if (m_bootMethod == BOOTP) {
			vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsBootpControl.0");
		} else {
			vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsDhcpControl.0");
		}

		try {
			// Validate user input: it can't be empty and it must be a valid IP
			// Only validate if we're going to upload a static IP
			validateInputFields();

			// With a static address, set the boot control to disabled before
			// the address settings are sent.
			if (bDiscardBootpChanges) {
				// One value paired with the single key above.
				final Object values[] = { BOOTP_DISABLED_VAL };
				AvrSnmpHelper.set(m_acController.getAsmpConnection(), vSnmpKey.toArray(), values);
			}
		} catch (ExceptionSnmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			// Cleared so the message below depends only on what setErrorFieldFocus finds.
			JPanelNetworkSettings.this.m_szErrorLabel = null;
			// The error index is converted to a 0-based position in the key array: index 1 maps to
			// key 0, the boot control, and the message names the boot control label.
			setErrorFieldFocus(vSnmpKey.toArray(), e.getErrorIndex() - 1);

			String szErrorMessage = "";
			if (m_szErrorLabel != null) {
				String[] vstrSubstitutions = { m_szErrorLabel };
				szErrorMessage = getResourceString(JPanelNetworkSettings.res,
						"JPanelNetworkSettings_Apply_Failed", vstrSubstitutions);
			} else
				szErrorMessage = JPanelNetworkSettings.res.getString("JPanelNetworkSettings_Network_Apply_Failed");
			szErrorMessage += " " + e.getMessage();
			Message.show(m_acController.getMainFrame(), szErrorMessage);

			return false;
		} catch (ExceptionAsmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			String szErrorMsg = JPanelNetworkSettings.res.getString("JPanelNetworkSettings_Network_Apply_Failed");
			szErrorMsg += " " + e.getMessage();
			Message.show(m_acController.getMainFrame(), szErrorMsg);
			return false;
		} catch (Exception e) {
			// Other failures, including validation errors, show only their message; nothing has
			// been sent in the validation case.
			Message.show(m_acController.getMainFrame(), e.getMessage());
			return false;
		}

		// Fresh lists so the second request's error index maps to its own keys.
		vSnmpKey = new ArrayList();
		ArrayList vSnmpValue = new ArrayList();

		try {

			// if Bootp is disabled (static address), set new IP paramaters
			if (bDiscardBootpChanges) {
				// Static mode sends address, mask, gateway, speed and, when DNS is shown, the
				// three DNS entries, all paired with keys by position.
				vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0");
				vSnmpValue.add(m_jtfIpAddress.getText());

				vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsLanSubnetMask.0");
				vSnmpValue.add(m_jtfSubnetMask.getText());

				vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsLanGateway.0");
				vSnmpValue.add(m_jtfGateway.getText());

				// LanSpeed
				vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0");
				vSnmpValue.add(m_jcbLanSpeed.getSelectedItem());

				if (m_bDNSSupport) {
					vSnmpKey
							.add("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.1");
					if (m_ajtfDNSServer[0].getText().length() != 0)
						vSnmpValue.add(m_ajtfDNSServer[0].getText());
					else
						vSnmpValue.add("0.0.0.0");

					vSnmpKey
							.add("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.2");
					if (m_ajtfDNSServer[1].getText().length() != 0)
						vSnmpValue.add(m_ajtfDNSServer[1].getText());
					else
						vSnmpValue.add("0.0.0.0");

					vSnmpKey
							.add("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.3");
					if (m_ajtfDNSServer[2].getText().length() != 0)
						vSnmpValue.add(m_ajtfDNSServer[2].getText());
					else
						vSnmpValue.add("0.0.0.0");
				}
			} //if ip address needs to be updated
			else {
				// In BOOTP/DHCP mode only the speed and the boot control selection are sent; the
				// address field texts are not.
				vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0");
				vSnmpValue.add(m_jcbLanSpeed.getSelectedItem());

				if (m_bootMethod == BOOTP) {
					vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsBootpControl.0");
				} else {
					vSnmpKey.add("valtarex.ds.dsManagement.dsServer.dsDhcpControl.0");
				}
				vSnmpValue.add(m_jcbBootp.getSelectedItem());
			}

			// One set request covering every key collected above.
			AvrSnmpHelper.set(m_acController.getAsmpConnection(), vSnmpKey.toArray(), vSnmpValue.toArray());

			int nAppId = m_acController.getApplianceInfo().getID();
			// The local appliance record takes the IP text shown in the field, and a modified
			// event is broadcast with the refreshed record.
			AppliancesDb.setIPAddress(nAppId, m_jtfIpAddress.getText());
			AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(new UnitInfo[] { AppliancesDb
					.getApplianceInfo(nAppId) });

			// Load the new data.
			setReloadData();
			return true;
		} // try
		catch (ExceptionSnmpRequestFailed e_snmp) {

			m_nErrorStatus = e_snmp.getErrorCode();
			logError(e_snmp.getMessage(), e_snmp);

			JPanelNetworkSettings.this.m_szErrorLabel = null;
			// Error index example in static mode with DNS: keys run IP 0, mask 1, gateway 2, speed
			// 3, DNS 4 to 6; error index 5 maps to key 4 and focuses the first DNS field.
			setErrorFieldFocus(vSnmpKey.toArray(), e_snmp.getErrorIndex() - 1);

			String szErrorMessage = "";
			if (m_szErrorLabel != null) {
				String[] vstrSubstitutions = { m_szErrorLabel };
				szErrorMessage = getResourceString(JPanelNetworkSettings.res,
						"JPanelNetworkSettings_Apply_Failed", vstrSubstitutions);
			} else
				szErrorMessage = JPanelNetworkSettings.res.getString("JPanelNetworkSettings_Network_Apply_Failed");

			szErrorMessage += " " + e_snmp.getMessage();
			Message.show(m_acController.getMainFrame(), szErrorMessage);
			return false;
		}

		catch (ExceptionAsmpRequestFailed e_app) {

			// ASMP failures report the generic apply-failed message, with no field focus.
			m_nErrorStatus = e_app.getErrorCode();
			logError(e_app.getMessage(), e_app);
			String szErrorMsg = JPanelNetworkSettings.res.getString("JPanelNetworkSettings_Network_Apply_Failed");
			szErrorMsg += " " + e_app.getMessage();
			Message.show(m_acController.getMainFrame(), szErrorMsg);
			return false;
		} catch (Exception e) {
			Message.show(m_acController.getMainFrame(), e.getMessage());
			return false;
		}
	}

	/*
	 * Validate using the static IP address fields as long is "BOOTP" is
	 * disabled. If it is enabled, the user information was not used to update
	 * these fields.
	 */
	private void validateInputFields() throws ExceptionInvalidArgument {
		// Nothing is checked in BOOTP/DHCP mode, because the address fields are not sent then.
		if (isBootpDisabled()) {
			validateIpAddress(m_jtfIpAddress, m_jlIpAddress);
			validateIpAddress(m_jtfSubnetMask, m_jlSubnetMask);
			// do not throw exception for a blank gateway, it is ok
			validateIpAddress(m_jtfGateway, m_jlGateway, true);

			if (m_bDNSSupport) {
				for (int i = 0; i < NUM_SERVERS; i++) {
					if (m_ajtfDNSServer[i].getText().trim().length() > 0) {
						// do not throw exception for a blank DNS, it is ok
						validateIpAddress(m_ajtfDNSServer[i], m_jlDNS, true);
						// check for duplicate entry
						for (int j = i - 1; j >= 0; j--) {
							if (m_ajtfDNSServer[i].getText().equals(
									m_ajtfDNSServer[j].getText())) {
								m_ajtfDNSServer[i].requestFocus();
								String message = res
										.getString("JPanelNetworkSettings_DupDNS");
								throw new ExceptionInvalidArgument(message);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Called after initialize() fills the fields and on every boot control item event.
	 */
	private void setFieldAccess() {
		//read the "BOOTP" enum to determine if it is set to "Disabled"
		boolean bootpDisabled = isBootpDisabled();

		// Address fields are editable only for an admin with the boot control set to disabled; for
		// example, an admin with BOOTP enabled gets read-only fields.
		m_jtfIpAddress.setEditable(bootpDisabled & m_bIsApplianceAdmin);
		m_jtfSubnetMask.setEditable(bootpDisabled & m_bIsApplianceAdmin);
		m_jtfGateway.setEditable(bootpDisabled & m_bIsApplianceAdmin);

		if (m_bDNSSupport) {
			for (int i = 0; i < NUM_SERVERS; i++) {
				// DNS fields follow the BOOTP state alone; they are only shown to admins in the
				// first place.
				m_ajtfDNSServer[i].setEditable(bootpDisabled);
			}
		}
	}

	/**
	 * @return <code>true</code> if BOOTP is disabled.
	 */
	private boolean isBootpDisabled() {
		// Requires a selected NameValue item whose value is an Integer; it compares that value
		// with BOOTP_DISABLED_VAL.
		return ((Integer) ((NameValue) m_jcbBootp.getSelectedItem()).getValue())
				.equals(BOOTP_DISABLED_VAL); // Bootp disabled: static IP addr
												// expected
	}

	private void addEventListeners() {
		// Any insert or remove in the three address fields marks the panel modified.
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				// Plain text components do not fire these events
			}

			public void insertUpdate(DocumentEvent e) {
				setIsModified(true);
			}

			public void removeUpdate(DocumentEvent e) {
				setIsModified(true);
			}
		};

		m_jtfIpAddress.getDocument().addDocumentListener(docListener);
		m_jtfSubnetMask.getDocument().addDocumentListener(docListener);
		m_jtfGateway.getDocument().addDocumentListener(docListener);

		if (m_bDNSSupport) {
			for (int i = 0; i < NUM_SERVERS; i++) {
				// New listener instances are stored each time so removeEventListeners can detach
				// them.
				dnsListener[i] = new DNSListener(i);
				m_ajtfDNSServer[i].getDocument().addDocumentListener(
						dnsListener[i]);
			}
		}

		m_lanSpeedItemListener = new LanSpeedItemListener();
		m_jcbLanSpeed.addItemListener(m_lanSpeedItemListener);

		m_bootpItemListener = new BootpItemListener();
		m_jcbBootp.addItemListener(m_bootpItemListener);
	}

	/**
	 * Each group is removed only if registered and then nulled, so repeated calls are harmless.
	 */
	private void removeEventListeners() {
		logInfo("removeEventListeners() was called.");

		if (m_lanSpeedItemListener != null) {
			m_jcbLanSpeed.removeItemListener(m_lanSpeedItemListener);
			m_lanSpeedItemListener = null;
		}

		if (m_bootpItemListener != null) {
			m_jcbBootp.removeItemListener(m_bootpItemListener);
			m_bootpItemListener = null;
		}

		if (docListener != null) {
			m_jtfIpAddress.getDocument().removeDocumentListener(docListener);
			m_jtfSubnetMask.getDocument().removeDocumentListener(docListener);
			m_jtfGateway.getDocument().removeDocumentListener(docListener);
			docListener = null;

			// Relies on m_bDNSSupport still having the value it had when addEventListeners ran.
			if (m_bDNSSupport) {
				for (int i = 0; i < NUM_SERVERS; i++) {
					m_ajtfDNSServer[i].getDocument().removeDocumentListener(
							dnsListener[i]);
					dnsListener[i] = null;
				}
			}

		}
	}

	/*
	 * Method: setErrorFieldFocus
	 * 
	 * Purpose: maps the SNMP OID into a text label and sets the focus on the
	 * input control
	 */
	private void setErrorFieldFocus(final Object[] vSnmpKey, int nErrorIndex) {
		// An index outside the key array leaves m_szErrorLabel unchanged, which is why the callers
		// clear it first.
		if ((nErrorIndex > -1) && (nErrorIndex < vSnmpKey.length)) {
			if (vSnmpKey[nErrorIndex]
					.equals("valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0")) {
				m_szErrorLabel = m_jlIpAddress.getText();
				m_jtfIpAddress.requestFocus();
			} else if (vSnmpKey[nErrorIndex]
					.equals("valtarex.ds.dsManagement.dsServer.dsLanSubnetMask.0")) {
				m_szErrorLabel = m_jlSubnetMask.getText();
				m_jtfSubnetMask.requestFocus();
			} else if (vSnmpKey[nErrorIndex]
					.equals("valtarex.ds.dsManagement.dsServer.dsLanGateway.0")) {
				m_szErrorLabel = m_jlGateway.getText();
				m_jtfGateway.requestFocus();
			} else if (vSnmpKey[nErrorIndex].equals("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0")) {
				m_szErrorLabel = m_jlLanSpeed.getText();
				m_jcbLanSpeed.requestFocus();
			} else if (vSnmpKey[nErrorIndex].equals("valtarex.ds.dsManagement.dsServer.dsBootpControl.0")) {
				m_szErrorLabel = m_jlBootp.getText();
				m_jcbBootp.requestFocus();
			} else if (vSnmpKey[nErrorIndex].equals("valtarex.ds.dsManagement.dsServer.dsDhcpControl.0")) {
				// The BOOTP and DHCP control OIDs both map to the same combo box and label.
				m_szErrorLabel = m_jlBootp.getText();
				m_jcbBootp.requestFocus();
			} else if (vSnmpKey[nErrorIndex]
					.equals("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.1")) {
				m_szErrorLabel = m_jlDNS.getText();
				m_ajtfDNSServer[0].requestFocus();
			} else if (vSnmpKey[nErrorIndex]
					.equals("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.2")) {
				m_szErrorLabel = m_jlDNS.getText();
				m_ajtfDNSServer[1].requestFocus();
			} else if (vSnmpKey[nErrorIndex]
					.equals("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.3")) {
				m_szErrorLabel = m_jlDNS.getText();
				m_ajtfDNSServer[2].requestFocus();
			}
			else {
				m_szErrorLabel = null;
				logError("Unknown error index=" + nErrorIndex);
			}

			m_szErrorLabel = removeColon(m_szErrorLabel);
		}
	}

	/**
	 * Marks the panel modified on any insert or remove in one DNS field.
	 */
	private class DNSListener implements DocumentListener {
		private int index;

		public DNSListener(int i) {
			index = i;
		}

		public void changedUpdate(DocumentEvent e) {
			// Plain text components do not fire these events
		}

		public void insertUpdate(DocumentEvent e) {
			setIsModified(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setIsModified(true);
		}
	}

	/**
	 * Any selection change of the LAN speed marks the panel modified.
	 */
	class LanSpeedItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			setIsModified(true);
		}
	}

	class BootpItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			// Editability is updated before the modified flag; Swing sends an item event for both
			// the deselected and the selected entry, so this runs twice per change.
			setFieldAccess();
			setIsModified(true);
		}
	}
}
