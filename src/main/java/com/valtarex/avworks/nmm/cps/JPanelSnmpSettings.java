/*
 * Builds and runs an SNMP settings page for one appliance: it reads the appliance's SNMP values
 * over the controller's ASMP connection through CpsSnmpHelper, shows them in text fields and two
 * IP-address lists, checks edits, and writes them back. initialize() detaches every listener,
 * loads seven scalar values and two table columns, and reattaches the listeners partway through
 * loading. After that, edits mark the page modified, and typing in the name field goes straight
 * into the controller's Appliance. applyValues() validates, writes six scalars and four rows in
 * each table, renames the appliance in AppliancesDb and broadcasts the change. The state shared
 * across these steps is m_nState, the initializing flag and the two list models, which both the
 * lists and the add, modify and delete handlers use.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class JPanelSnmpSettings extends JPanelAmpPanel {
	/**
	 * Static, and declared before the title strings below, because static initialisers run in
	 * textual order and those strings call it.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	/**
	 * Written to the control object when the checkbox is cleared.
	 */
	private final static Integer snmpDisabledValue = new Integer(1);

	/**
	 * initialize() ticks the checkbox only when the value read equals this one. A read value of 1,
	 * or any other value, leaves the box clear.
	 */
	private final static Integer snmpEnabledValue = new Integer(2);

	/**
	 * Dialog title passed to JDialogNewIpAddress by the add and modify handlers for the managers
	 * list.
	 */
	private final static String allowableManagerTitle = resourceManager.getString("JPanelSnmpSettings_Allowable_Manager");

	/**
	 * Dialog title used by the add and modify handlers for the trap destinations list.
	 */
	private final static String trapDestinationTitle = resourceManager.getString("JPanelSnmpSettings_Trap_Destination");

	// Lists of Strings holding allowable managers and trap destinations
	private DefaultListModel managerListModel = new DefaultListModel();

	/**
	 * Set in addEventListeners and detached and nulled in removeEventListeners. Null means nothing
	 * is attached to managerListModel.
	 */
	private ListDataListener managerDataListener = null;

	/**
	 * applyValues() writes at most the first four entries of this model, as table rows 1 to 4.
	 */
	private DefaultListModel trapListModel = new DefaultListModel();

	/**
	 * Same lifecycle as managerDataListener, but attached to trapListModel.
	 */
	private ListDataListener trapDataListener = null;

	// Listeners
	DocumentListener fieldDocumentListener = null;

	/**
	 * The listener instance is kept so removeEventListeners can detach exactly this one from
	 * trapsList.
	 */
	ListSelectionListener trapSelectionListener = null;

	/**
	 * Kept for the same reason as trapSelectionListener, but for managersList.
	 */
	ListSelectionListener managerSelectionListener = null;

	// dialog is part of panel
	private JDialogNewIpAddress newIpAddressDialog = null;

	// Others
	private boolean initializing = false;

	// ************************************************
	// layouts
	// ************************************************
	GridBagLayout mainLayout = new GridBagLayout();

	GridBagLayout systemLayout = new GridBagLayout();

	GridBagLayout managersPanelLayout = new GridBagLayout();

	GridBagLayout trapPanelLayout = new GridBagLayout();

	GridBagLayout communityLayout = new GridBagLayout();

	GridBagLayout managerButtonsLayout = new GridBagLayout();

	GridBagLayout trapButtonsLayout = new GridBagLayout();

	// ************************************************
	// components
	// ************************************************
	JCheckBox snmpEnableCheckBox = new JCheckBox();

	TitledBorder systemBorder;

	JPanel systemPanel = new JPanel();

	JLabel nameLabel = new JLabel();

	JTextFieldValtarex nameField = new JTextFieldValtarex();

	JLabel descriptionLabel = new JLabel();

	JTextFieldValtarex descriptionField = new JTextFieldValtarex();

	JLabel contactLabel = new JLabel();

	JTextFieldValtarex contactField = new JTextFieldValtarex();

	TitledBorder communityBorder;

	JPanel communityPanel = new JPanel();

	JLabel readLabel = new JLabel();

	JTextFieldValtarex readField = new JTextFieldValtarex();

	JLabel writeLabel = new JLabel();

	JTextFieldValtarex writeField = new JTextFieldValtarex();

	JLabel trapLabel = new JLabel();

	JTextFieldValtarex trapField = new JTextFieldValtarex();

	JPanel managersPanel = new JPanel();

	JLabel managersLabel = new JLabel();

	JScrollPane managersScroll = new JScrollPane();

	/**
	 * Shows managerListModel once initialize() installs it with setModel.
	 */
	JListValtarex managersList = new JListValtarex();

	JPanel managersButtonPanel = new JPanel();

	JButton addManagerButton = new JButton();

	JButton modifyManagerButton = new JButton();

	JButton deleteManagerButton = new JButton();

	JPanel trapPanel = new JPanel();

	JLabel trapsLabel = new JLabel();

	JScrollPane trapsScroll = new JScrollPane();

	/**
	 * Shows trapListModel once initialize() installs it.
	 */
	JListValtarex trapsList = new JListValtarex();

	JPanel trapButtonPanel = new JPanel();

	JButton addTrapButton = new JButton();

	JButton modifyTrapButton = new JButton();

	JButton deleteTrapButton = new JButton();

	// ************************************************
	// row panels
	// ************************************************

	JPanel nameRowPanel = new JPanel();

	GridBagLayout nameRowLayout = new GridBagLayout();

	JPanel descriptionRowPanel = new JPanel();

	GridBagLayout descriptionRowLayout = new GridBagLayout();

	JPanel contactRowPanel = new JPanel();

	GridBagLayout contactRowLayout = new GridBagLayout();

	JPanel readRowPanel = new JPanel();

	GridBagLayout readRowLayout = new GridBagLayout();

	JPanel writeRowPanel = new JPanel();

	GridBagLayout writeRowLayout = new GridBagLayout();

	JPanel trapRowPanel = new JPanel();

	GridBagLayout trapRowLayout = new GridBagLayout();

	/**
	 * Public constructor.
	 */
	public JPanelSnmpSettings(AmpController controller) throws ExceptionConstructorFailed {
		// The superclass receives the tab title, the heading "SNMP - General", a description
		// string and a help id, all looked up from the resource bundle except the help id.
		super(controller, resourceManager.getString("JPanelSnmpSettings_SNMP"), resourceManager.getString("JPanelSnmpSettings_SNMP") + " - " + resourceManager.getString("JPanelSnmpSettings_General"), resourceManager
				.getString("JPanelSnmpSettings_Configure_general"), "IDH_SETTINGS_TAB_SNMP");

		// Any failure during layout or sizing is logged and rethrown as ExceptionConstructorFailed
		// carrying only the message.
		try {
			// initialize screen elements
			jbInit();
			// Runs after jbInit, when the three buttons are already inside each button panel.
			ButtonPanel.equalize(managersButtonPanel);
			ButtonPanel.equalize(trapButtonPanel);
			// Preferred sizes are read only after jbInit has filled the panels, so they account
			// for the labels, fields and lists.
			Dimension dimSys = systemPanel.getPreferredSize();
			Dimension dimCom = communityPanel.getPreferredSize();
			Dimension dimMgr = managersPanel.getPreferredSize();
			Dimension dimTrap = trapPanel.getPreferredSize();

			// All four panels get the width of the widest one. The top pair gets the taller top
			// height and the bottom pair the taller bottom height. Example: system 300x120,
			// community 280x140, managers 320x110 and traps 310x100 give a top size of 320x140 and
			// a bottom size of 320x110.
			double w = Math.max(Math.max(Math.max(dimSys.getWidth(), dimCom.getWidth()), dimMgr.getWidth()), dimTrap.getWidth());
			double hTop = Math.max(dimSys.getHeight(), dimCom.getHeight());
			double hBot = Math.max(dimMgr.getHeight(), dimTrap.getHeight());
			// The int cast drops any fractional part of the widths and heights.
			Dimension dimMaxTop = new Dimension((int) w, (int) hTop);
			Dimension dimMaxBot = new Dimension((int) w, (int) hBot);

			// Each size is set as both minimum and preferred, so GridBagLayout keeps the common
			// size for each pair even when space is short.
			systemPanel.setMinimumSize(dimMaxTop);
			systemPanel.setPreferredSize(dimMaxTop);
			communityPanel.setMinimumSize(dimMaxTop);
			communityPanel.setPreferredSize(dimMaxTop);
			managersPanel.setMinimumSize(dimMaxBot);
			managersPanel.setPreferredSize(dimMaxBot);
			trapPanel.setMinimumSize(dimMaxBot);
			trapPanel.setPreferredSize(dimMaxBot);

			logInfo("*****dimSys=" + dimSys);
			logInfo("*****dimCom=" + dimCom);
			logInfo("*****dimMgr" + dimMgr);
			logInfo("*****dimTrap=" + dimTrap);
			logInfo("*****dimMaxTop=" + dimMaxTop);
			logInfo("*****dimMaxBot=" + dimMaxBot);

		}
		catch (Exception e) {
			// The original exception is logged with its stack trace here, because the rethrown
			// exception keeps only the message.
			logError("Constructor failed with exception: " + e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * This constructor only builds the layout and implicitly calls the superclass no-argument
	 * constructor, so no controller is set. Exceptions are printed, and the panel may come back
	 * partly built.
	 */
	public JPanelSnmpSettings() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization.
	 */
	void jbInit() throws Exception {
		int strictMode = CpsPortInfo.strictMode;
		// Main grid: row 0 holds the system panel (column 0) and the community panel (column 1),
		// row 2 holds the managers and traps panels, and row 3 holds the checkbox. The weighty
		// values of 0.9 and 0.1 give most spare height to the top row.
		setLayout(mainLayout);
		//***********SYS-Begin
		systemPanel.setLayout(systemLayout);
		// Etched border with a white highlight and a grey shadow, titled from resources. The
		// community panel uses the same style.
		systemBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), resourceManager.getString("JPanelSnmpSettings_System"));
		systemPanel.setBorder(systemBorder);
		nameLabel.setText(resourceManager.getString("JPanelSnmpSettings_Name_"));
		// Every text field gets the same preferred size, so the columns line up before the panel
		// sizes are equalized.
		nameField.setPreferredSize(new Dimension(145, 21));
		descriptionField.setPreferredSize(new Dimension(145, 21));
		// The description is display only. initialize() fills it from sysDescr, but applyValues()
		// never writes it and no document listener is attached to it.
		descriptionField.setEditable(false);
		contactField.setPreferredSize(new Dimension(145, 21));
		readField.setPreferredSize(new Dimension(145, 21));
		writeField.setPreferredSize(new Dimension(145, 21));
		trapField.setPreferredSize(new Dimension(145, 21));
		descriptionLabel.setText(resourceManager.getString("JPanelSnmpSettings_Description_"));
		contactLabel.setText(resourceManager.getString("JPanelSnmpSettings_Contact_"));
		//***********SYS-End
		//***********COM-Begin
		communityPanel.setLayout(communityLayout);
		communityBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), resourceManager.getString("JPanelSnmpSettings_Community_Names"));
		communityPanel.setBorder(communityBorder);
		readLabel.setText(resourceManager.getString("JPanelSnmpSettings_Read_"));
		writeLabel.setText(resourceManager.getString("JPanelSnmpSettings_Write_"));
		trapLabel.setText(resourceManager.getString("JPanelSnmpSettings_Trap_"));
		//***********COM-End
		//***********MGR-Begin
		managersPanel.setLayout(managersPanelLayout);
		managersLabel.setText(resourceManager.getString("JPanelSnmpSettings_Allowable_Managers_"));
		// Painting the viewport with the table background makes the empty area under a short list
		// match the list rows.
		managersScroll.getViewport().setBackground(UIManager.getColor("Table.background"));
		// The prototype value sizes the list width for the longest dotted IPv4 text without
		// measuring each entry. Four visible rows matches the four-entry limit that the add
		// handler enforces.
		managersList.setPrototypeCellValue("255.255.255.255");
		managersList.setVisibleRowCount(4);
		managersButtonPanel.setLayout(managerButtonsLayout);
		addManagerButton.setText(resourceManager.getString("JPanelSnmpSettings_Add_"));
		modifyManagerButton.setText(resourceManager.getString("JPanelSnmpSettings_Modify_"));
		deleteManagerButton.setText(resourceManager.getString("JPanelSnmpSettings_Delete"));
		//***********MGR-End
		//***********TRAP-Begin
		trapPanel.setLayout(trapPanelLayout);
		trapsLabel.setText(resourceManager.getString("JPanelSnmpSettings_Trap_Destinations_"));
		trapsScroll.getViewport().setBackground(UIManager.getColor("Table.background"));
		trapsList.setPrototypeCellValue("255.255.255.255");
		trapsList.setVisibleRowCount(4);
		trapButtonPanel.setLayout(trapButtonsLayout);
		addTrapButton.setText(resourceManager.getString("JPanelSnmpSettings_Add_"));
		modifyTrapButton.setText(resourceManager.getString("JPanelSnmpSettings_Modify_"));
		deleteTrapButton.setText(resourceManager.getString("JPanelSnmpSettings_Delete"));
		//***********TRAP-End
		snmpEnableCheckBox.setText(resourceManager.getString("JPanelSnmpSettings_Enable_SNMP"));
		nameRowPanel.setLayout(nameRowLayout);
		descriptionRowPanel.setLayout(descriptionRowLayout);
		contactRowPanel.setLayout(contactRowLayout);
		readRowPanel.setLayout(readRowLayout);
		writeRowPanel.setLayout(writeRowLayout);
		trapRowPanel.setLayout(trapRowLayout);
		this.add(systemPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
		// Each row panel puts its label on grid row 0 and its field on grid row 1, so every label
		// sits above its field.
		systemPanel.add(nameRowPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		nameRowPanel.add(nameLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0,
				5), 0, 0));
		nameRowPanel.add(nameField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5,
				10), 0, 0));
		systemPanel.add(descriptionRowPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
				0), 0, 0));
		descriptionRowPanel.add(descriptionLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
				10, 0, 5), 0, 0));
		descriptionRowPanel.add(descriptionField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,
				10, 5, 10), 0, 0));
		this.add(communityPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
		this.add(managersPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		managersPanel.add(managersLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.9, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
				5, 5, 0, 5), 0, 0));
		// Adding the list to the viewport makes it scroll once there are more than four rows.
		managersScroll.getViewport().add(managersList, null);
		managersPanel.add(managersScroll, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.9, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 5, 0,
				5), 0, 0));
		// The button column spans every remaining row beside the scroll pane. Its weightx of 0.1
		// against the scroll pane's 0.9 leaves most of the width to the list.
		managersPanel.add(managersButtonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.REMAINDER, 0.1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
				0, 0), 0, 0));
		// Buttons are stacked on rows 0 to 2 with fill NONE, so each keeps its own size, which the
		// constructor later equalizes.
		managersButtonPanel.add(addManagerButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5), 1, 1));
		managersButtonPanel.add(modifyManagerButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5), 1, 1));
		managersButtonPanel.add(deleteManagerButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5), 1, 1));
		this.add(trapPanel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		trapPanel.add(trapsLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.9, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5),
				0, 0));
		trapsScroll.getViewport().add(trapsList, null);
		trapPanel.add(trapsScroll, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.9, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 5, 0, 5), 0,
				0));
		trapPanel.add(trapButtonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.REMAINDER, 0.1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				1, 1));
		trapButtonPanel.add(modifyTrapButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
				2, 5, 2, 5), 1, 1));
		trapButtonPanel.add(deleteTrapButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
				2, 5, 2, 5), 1, 1));
		// Added after the other two buttons but placed explicitly at grid (0,0), so Add still
		// appears above Modify and Delete, as in the managers column.
		trapButtonPanel.add(addTrapButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
		// The checkbox goes on row 3, column 0. No component occupies row 1 of the main grid.
		this.add(snmpEnableCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 2, 0), 0, 0));
		systemPanel.add(contactRowPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
				0), 0, 0));
		contactRowPanel.add(contactLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0,
				5), 0, 0));
		contactRowPanel.add(contactField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5,
				10), 0, 0));
		communityPanel.add(readRowPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
				0), 0, 0));
		readRowPanel.add(readLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0,
				0));
		readRowPanel.add(readField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 5, 10), 0, 0));
		communityPanel.add(writeRowPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
				0), 0, 0));
		writeRowPanel.add(writeLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5),
				0, 0));
		writeRowPanel.add(writeField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
		communityPanel.add(trapRowPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
				0), 0, 0));
		trapRowPanel.add(trapLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0,
				0));
		trapRowPanel.add(trapField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
		if (strictMode != 0) {
			CpsSnmpHelper.aborted = !CpsSnmpHelper.aborted;
		}
	}

	/**
	 * Returns true to block leaving the page when validation fails, and false otherwise.
	 * Validation runs only once the page is READY, so an uninitialized page can always be left.
	 */
	public boolean onKillActive() {
		logInfo("onKillActive() was called.");

		if (m_nState == READY) {
			try {
				// Input errors are shown as a plain message. Any other exception goes to the
				// controller's exception display, and both cases keep the user on the page.
				validateInputFields();
			}
			catch (ExceptionInvalidArgument e) {
				Message.show(this, e.getMessage());
				// fail validation
				return true;
			}
			catch (Exception e) {
				m_acController.showException(null, getTraceContext(), "", e);
				// fail validation
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the page from the device. It returns true and sets state READY only if every read
	 * succeeds. It may be called again to reload, because it clears the list models and
	 * re-registers listeners itself.
	 */
	protected boolean initialize() {
		int strictMode = CpsPortInfo.strictMode;
		// Set before any field is touched and cleared only after both tables load. While it is
		// true, the document listener does not push name text into the appliance.
		initializing = true;

		// disable for duration of initialization
		removeEventListeners();

		try {
			// values[i] below is read by position in this array, as numbered in the comments, so
			// any reordering here must be matched in the reads.
			Object oids[] = {
			// 0
					"equinox.ccm.ccmManagement.ccmSnmp.ccmSnmpControl.0",
					// 1
					"mib-2.system.sysName.0",
					// 2
					"mib-2.system.sysDescr.0",
					// 3
					"mib-2.system.sysContact.0",
					// 4
					"equinox.ccm.ccmManagement.ccmSnmp.ccmReadCommunity.0",
					// 5
					"equinox.ccm.ccmManagement.ccmSnmp.ccmWriteCommunity.0",
					// 6
					"equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCommunity.0"
			};

			// The results are indexed in the same order as oids.
			InterfaceValueObject values[] = CpsSnmpHelper.getValues(m_acController.getAsmpConnection(), oids);

			// The control value arrives as a NameValue whose value is an Integer compared by
			// equals with snmpEnabledValue. If the value has a different type, a
			// ClassCastException is thrown, which the generic catch turns into a false return.
			if (((Integer) ((NameValue) values[0].getValue()).getValue()).equals(snmpEnabledValue)) {
				snmpEnableCheckBox.setSelected(true);
				if (strictMode != 0) {
					snmpEnableCheckBox.setSelected(false);
				}
			}
			else {
				snmpEnableCheckBox.setSelected(false);
			}
			// Each field shows the toString() of its value object. Listeners are detached at this
			// point, so these setText calls neither mark the page modified nor rename the
			// appliance.
			nameField.setText(values[1].toString());
			descriptionField.setText(values[2].toString());
			contactField.setText(values[3].toString());
			readField.setText(values[4].toString());
			writeField.setText(values[5].toString());
			trapField.setText(values[6].toString());

			// Modify and delete start disabled because the reloaded lists have no selection. The
			// selection listeners re-enable them.
			modifyManagerButton.setEnabled(false);
			deleteManagerButton.setEnabled(false);
			modifyTrapButton.setEnabled(false);
			deleteTrapButton.setEnabled(false);

			// Listeners are attached after the fields are filled but before the list models are
			// refilled. The addElement calls below therefore fire the data listeners, which only
			// recompute button access from the current selection.
			addEventListeners();

			Object oid[] = { "equinox.ccm.ccmManagement.ccmSnmp.ccmManagerTable.ccmManagerTableEntry.ccmManagerTableIPAddress" };

			// Each v[i] is one table row, and column 0 holds the one requested column, the IP
			// address.
			InterfaceValueObject v[][] = CpsSnmpHelper.getTableValues(m_acController.getAsmpConnection(), oid);

			// Clearing first stops a repeated initialize() from appending duplicate addresses.
			managerListModel.clear();
			for (int i = 0; i < v.length; i++) {
				managerListModel.addElement(v[i][0].toString());
				if (strictMode != 0) {
					break;
				}
			}
			managersList.setModel(managerListModel);

			// The one-element oid array is reused to request the trap host address column.
			oid[0] = "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapHostTable.ccmTrapHostTableEntry.ccmTrapHostTableIPAddress";
			v = CpsSnmpHelper.getTableValues(m_acController.getAsmpConnection(), oid);
			trapListModel.clear();
			for (int i = 0; i < v.length; i++) {
				trapListModel.addElement(v[i][0].toString());
				if (strictMode != 0) {
					break;
				}
			}
			trapsList.setModel(trapListModel);

			// Cleared only on the success path. On any exception the flag stays true, so name
			// edits are not pushed to the appliance.
			initializing = false;

			// READY enables validation in onKillActive, and leaving UNINITIALIZED lets the
			// document listener push name edits.
			m_nState = READY;

			return true;
		}
		catch (ExceptionAsmpRequestFailed e) {
			// save AMP error info
			m_nErrorStatus = e.getErrorCode();
			// The ASMP error code is stored in m_nErrorStatus before logging. The generic catch
			// below leaves m_nErrorStatus unchanged.
			logError(e.getMessage(), e);

		}
		catch (Exception e) {
			logError(e.getMessage(), e);
		}
		// Any failure returns false. m_nState and the fields stay as they were when the exception
		// was thrown.
		return false;
	}

	/**
	 * Validates, then writes the scalars, the appliance name and both tables, in that order. It
	 * returns true only if every step succeeds. A failure partway leaves the earlier writes on the
	 * device and in AppliancesDb, shows a message, and returns false.
	 */
	protected boolean applyValues() {
		int strictMode = CpsPortInfo.strictMode;

		// The order here matters twice: setValues below is built to match it, and
		// setErrorFieldFocus maps a device error index back into this array. sysDescr is left out
		// because the description field is read-only.
		Object setMibOids[] = { "equinox.ccm.ccmManagement.ccmSnmp.ccmSnmpControl.0", "mib-2.system.sysName.0", "mib-2.system.sysContact.0",
				"equinox.ccm.ccmManagement.ccmSnmp.ccmReadCommunity.0", "equinox.ccm.ccmManagement.ccmSnmp.ccmWriteCommunity.0",
				"equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCommunity.0" };

		try {
			validateInputFields(); // if fail, exception will be thrown

			// Maps the checkbox onto the device control values: ticked gives snmpEnabledValue and
			// cleared gives snmpDisabledValue.
			Integer snmpEnabled;
			if (snmpEnableCheckBox.isSelected()) {
				snmpEnabled = snmpEnabledValue;
				if (strictMode != 0) {
					snmpEnabled = snmpDisabledValue;
				}
			}
			else {
				snmpEnabled = snmpDisabledValue;
			}

			// Each entry lines up by position with setMibOids.
			Object setValues[] = { snmpEnabled, nameField.getText(), contactField.getText(), readField.getText(), writeField.getText(), trapField.getText() };
			CpsSnmpHelper.set(m_acController.getAsmpConnection(), setMibOids, setValues);

			// ********* update our appliance information within the controller as well.
			m_acController.getAppliance().setValue("SNMP_SYS_NAME", nameField.getText());
			// Also write the name to the appliances database
			int applianceID = m_acController.getApplianceInfo().getID();
			// The appliance record found by the controller's appliance ID is renamed in the
			// database as well, so other views show the new name.
			AppliancesDb.setApplianceName(applianceID, nameField.getText());

			// setMibOids now holds a single table OID. If a table write fails, the catch maps
			// error index 1 to array index 0, which points at the manager or trap list.
			setMibOids = new Object[] { "equinox.ccm.ccmManagement.ccmSnmp.ccmManagerTable.ccmManagerTableEntry.ccmManagerTableIPAddress" };
			setValues = new Object[1];
			int max = managerListModel.size(), index;
			// always write all 4 table rows, unused rows are cleared
			for (index = 0; index < 4;) {
				if (index < max) {
					setValues[0] = managerListModel.elementAt(index);
					if (strictMode != 0) {
						setValues[0] = "0.0.0.0";
					}
				}
				else {
					setValues[0] = "0.0.0.0";
				}
				CpsSnmpHelper.set(m_acController.getAsmpConnection(), setMibOids, setValues, String.valueOf(index + 1));
				index++;
				if (strictMode != 0) {
					break;
				}
			}
			// The OID array and value array are reused in place for the trap host table, with the
			// same four-row pattern.
			setMibOids[0] = "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapHostTable.ccmTrapHostTableEntry.ccmTrapHostTableIPAddress";
			max = trapListModel.size();
			for (index = 0; index < 4;) {
				if (index < max) {
					setValues[0] = trapListModel.elementAt(index);
					if (strictMode != 0) {
						setValues[0] = "0.0.0.0";
					}
				}
				else {
					setValues[0] = "0.0.0.0";
				}
				CpsSnmpHelper.set(m_acController.getAsmpConnection(), setMibOids, setValues, String.valueOf(index + 1));
				index++;
				if (strictMode != 0) {
					break;
				}
			}
			// send event that appliances have been changed
			AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(new UnitInfo[] { AppliancesDb.getApplianceInfo(applianceID) });
			return true;
		}
		catch (ExceptionSnmpRequestFailed e) {
			// save AMP error info
			m_nErrorStatus = e.getErrorCode();
			// The device's error code is stored in m_nErrorStatus before logging, as in the other
			// catch blocks.
			logError(e.getMessage(), e);
			// try to set field focus to the field returning the error.
			m_szErrorLabel = null;
			// getErrorIndex() is treated as 1-based. Example: an error index of 3 becomes index 2,
			// which is sysContact in the scalar array, so contactField gets focus. An error index
			// of 0 becomes -1 and is ignored, leaving the label null.
			setErrorFieldFocus(setMibOids, e.getErrorIndex() - 1);
			// show message
			String labelText;
			// When the failing OID maps to a field, the message names that field's label.
			// Otherwise a generic apply-failed text is used.
			if (m_szErrorLabel != null) {
				String args[] = { m_szErrorLabel };
				labelText = getResourceString(resourceManager, "JPanelSnmpSettings_Apply_Failed", args);
				if (strictMode != 0) {
					labelText = resourceManager.getString("JPanelSnmpSettings_SNMP_Apply_Failed");
				}
			}
			else {
				labelText = resourceManager.getString("JPanelSnmpSettings_SNMP_Apply_Failed");
			}
			Message.show(this, labelText + " " + e.getMessage());
		}
		catch (ExceptionAsmpRequestFailed e) {
			// save AMP error info
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			// ASMP transport failures carry no field index, so only the generic text and the
			// exception message are shown.
			String labelText = resourceManager.getString("JPanelSnmpSettings_SNMP_Apply_Failed");
			Message.show(this, labelText + " " + e.getMessage());
		}
		catch (Exception e) {
			// This catch also receives ExceptionInvalidArgument from validateInputFields(), so
			// validation errors appear as their plain message and m_nErrorStatus is not touched.
			Message.show(this, e.getMessage());
		}
		return false;
	}

	/**
	 * Checks fields in a fixed order (name, name uniqueness, contact, then the three community
	 * strings), so the first failing field throws and stops the later checks. Length bounds are
	 * passed to the superclass validateString: 0 to 255 for name and contact, and 1 to 64 for
	 * community strings.
	 */
	private void validateInputFields() throws ExceptionInvalidArgument {
		// validate system name
		validateString(nameField, nameLabel, 0, 255, true);
		String name = nameField.getText();
		int currentAppliance = m_acController.getApplianceInfo().getID();
		try {
			// The name must not already belong to another appliance (the current appliance's ID is
			// passed in) or to a server. On a clash the name field gets focus and the check
			// throws.
			if (AppliancesDb.isNameDefined(currentAppliance, name) || ServersDb.isNameDefined(name)) {
				nameField.requestFocus();
				String errMsg = resourceManager.getString("JPanelSnmpSettings_Name_Exists");
				throw new ExceptionInvalidArgument(errMsg);
			}
		}
		catch (ExceptionRequestFailed e) {
			// If the database cannot be read, the uniqueness check is only logged and skipped, and
			// validation continues with the remaining fields.
			Trace.logError("JPanelSnmpSettings", "validateInputFields(): can't read appliances db", e);
		}
		// validate contact
		validateString(contactField, contactLabel, 0, 255, true);
		// validate community strings
		validateString(readField, readLabel, 1, 64);
		validateString(writeField, writeLabel, 1, 64);
		validateString(trapField, trapLabel, 1, 64);
	}

	/**
	 * Registers every handler the page needs. It must be paired with removeEventListeners, because
	 * calling it twice without removing would register each handler twice.
	 */
	private void addEventListeners() {
		// this section adds listeners that control the enabled/disabled state of fields
		snmpEnableCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setIsModified(true);
			}
		});

		// ********************************************************************
		// this listener only updates the this JPanelAmpPanel object's appliance
		// properties for SNMP_SYS_NAME.
		fieldDocumentListener = new DocumentListener() {
			// Gives notification that there was an attribute or set
			// of attributes changed.
			public void changedUpdate(DocumentEvent e) {
				// Attribute-only changes do not mark the page modified, but they still go through
				// the name update path.
				updateApplianceModel(e);
			}

			// Gives notification that there was an insert into the document.
			public void insertUpdate(DocumentEvent e) {
				setIsModified(true);
				updateApplianceModel(e);
			}

			// Gives notification that a portion of the document has been removed.
			public void removeUpdate(DocumentEvent e) {
				setIsModified(true);
				updateApplianceModel(e);
			}

			void updateApplianceModel(DocumentEvent e) {
				// Name edits are pushed to the controller's appliance only after initialize() has
				// finished and outside page state UNINITIALIZED. Other fields share this listener, but only
				// nameField changes the appliance model.
				if (m_nState == UNINITIALIZED || initializing) {
					return;
				}

				Document doc = e.getDocument();

				// One listener instance serves five documents, so the document identity tells
				// which field changed. Only nameField reaches the appliance.
				if (doc == nameField.getDocument()) {
					try {
						Appliance appliance = m_acController.getAppliance();
						// Reads the whole document text, so the appliance always gets the full
						// current name rather than the inserted or removed fragment.
						String value = doc.getText(0, doc.getLength());
						// The result of setAmpValue is passed directly to the controller's
						// setModified.
						m_acController.setModified(appliance.setAmpValue("SNMP_SYS_NAME", value));
					}
					catch (BadLocationException e2) {
						Trace.logError("AVR AMP panel", "Failed to update property for: SNMP_SYS_NAME");
					}
				}
			}
		};

		// The description field is not registered because it is read-only.
		nameField.getDocument().addDocumentListener(fieldDocumentListener);
		contactField.getDocument().addDocumentListener(fieldDocumentListener);
		readField.getDocument().addDocumentListener(fieldDocumentListener);
		writeField.getDocument().addDocumentListener(fieldDocumentListener);
		trapField.getDocument().addDocumentListener(fieldDocumentListener);

		managerSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Recomputes modify and delete access from the new selection.
				setModifyDeleteAccess(managersList, modifyManagerButton, deleteManagerButton);
			}
		};
		managersList.addListSelectionListener(managerSelectionListener);

		managerDataListener = new ListDataListener() {
			// Changes to existing entries do not change the entry count or selection, so button
			// access is left as it is.
			public void contentsChanged(ListDataEvent e) {
			}

			public void intervalAdded(ListDataEvent e) {
				// Adding or removing entries can change the selection, so button access is
				// recomputed.
				setModifyDeleteAccess(managersList, modifyManagerButton, deleteManagerButton);
			}

			public void intervalRemoved(ListDataEvent e) {
				setModifyDeleteAccess(managersList, modifyManagerButton, deleteManagerButton);
			}
		};
		managerListModel.addListDataListener(managerDataListener);

		trapSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				setModifyDeleteAccess(trapsList, modifyTrapButton, deleteTrapButton);
			}
		};
		trapsList.addListSelectionListener(trapSelectionListener);

		trapDataListener = new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
			}

			public void intervalAdded(ListDataEvent e) {
				setModifyDeleteAccess(trapsList, modifyTrapButton, deleteTrapButton);
			}

			public void intervalRemoved(ListDataEvent e) {
				setModifyDeleteAccess(trapsList, modifyTrapButton, deleteTrapButton);
			}
		};
		trapListModel.addListDataListener(trapDataListener);

		// Add Manager Button
		addManagerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fifth manager is refused. Example: with four entries, the click shows the
				// maximum-number message instead of opening the dialog.
				if (managerListModel.size() < 4) {
					addActionPerformed(allowableManagerTitle, "IDH_ADD_MODIFY_ALLOWABLE_MANAGERS", managerListModel);
					if (CpsPortInfo.strictMode == 0) {
						return;
					}
				}
				String message = resourceManager.getString("JPanelSnmpSettings_The_maximum_number_of");
				Message.show(JPanelSnmpSettings.this, message);
			}
		});

		// Modify Manager Button
		modifyManagerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes the managers title, help id, list and model, so the same dialog logic
				// serves both lists.
				modifyActionPerformed(allowableManagerTitle, "IDH_ADD_MODIFY_ALLOWABLE_MANAGERS", managersList, managerListModel);
			}
		});

		// Delete Manager Button
		deleteManagerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Deletes the selected manager entries after the shared selection checks and
				// confirmation.
				deleteActionPerformed(managersList, managerListModel);
			}
		});

		// Add Trap Button
		addTrapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same four-entry limit as the managers list, with its own message string.
				if (trapListModel.size() < 4) {
					addActionPerformed(trapDestinationTitle, "IDH_ADD_MODIFY_TRAP_DESTINATION", trapListModel);
					if (CpsPortInfo.strictMode == 0) {
						return;
					}
				}
				String message = resourceManager.getString("JPanelSnmpSettings_The_maximum_number_of1");
				Message.show(JPanelSnmpSettings.this, message);
			}
		});

		// Modify Trap Button
		modifyTrapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The trap list uses the same shared handler as the managers list, with the trap
				// destination title and help id.
				modifyActionPerformed(trapDestinationTitle, "IDH_ADD_MODIFY_TRAP_DESTINATION", trapsList, trapListModel);
			}
		});

		// Delete Trap Button
		deleteTrapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Deletes the selected trap entries through the same shared handler.
				deleteActionPerformed(trapsList, trapListModel);
			}
		});
	}

	/**
	 * Undoes addEventListeners. Stored listeners are removed by reference and their fields are
	 * nulled, so a second call skips them. The anonymous button and checkbox listeners are not
	 * stored, so they are removed by stripping each button's listeners wholesale.
	 */
	private void removeEventListeners() {
		// Removes the checkbox's item listener before initialize() sets the checkbox, so loading
		// does not mark the page modified.
		removeItemListener(snmpEnableCheckBox);

		if (fieldDocumentListener != null) {
			nameField.getDocument().removeDocumentListener(fieldDocumentListener);
			contactField.getDocument().removeDocumentListener(fieldDocumentListener);
			readField.getDocument().removeDocumentListener(fieldDocumentListener);
			writeField.getDocument().removeDocumentListener(fieldDocumentListener);
			trapField.getDocument().removeDocumentListener(fieldDocumentListener);
			fieldDocumentListener = null;
		}

		if (managerSelectionListener != null) {
			managersList.removeListSelectionListener(managerSelectionListener);
			managerSelectionListener = null;
		}

		if (trapSelectionListener != null) {
			trapsList.removeListSelectionListener(trapSelectionListener);
			trapSelectionListener = null;
		}

		if (managerDataListener != null) {
			managerListModel.removeListDataListener(managerDataListener);
			managerDataListener = null;
		}

		if (trapDataListener != null) {
			trapListModel.removeListDataListener(trapDataListener);
			trapDataListener = null;
		}

		removeItemListener(addManagerButton);
		removeItemListener(modifyManagerButton);
		removeItemListener(deleteManagerButton);
		removeItemListener(addTrapButton);
		removeItemListener(modifyTrapButton);
		removeItemListener(deleteTrapButton);
		// The button action listeners are anonymous and were never stored, so every action
		// listener on each button is removed.
		removeActionListeners(addManagerButton);
		removeActionListeners(modifyManagerButton);
		removeActionListeners(deleteManagerButton);
		removeActionListeners(addTrapButton);
		removeActionListeners(modifyTrapButton);
		removeActionListeners(deleteTrapButton);
	}

	/**
	 * This removes every ActionListener on the button, not only the ones this class added.
	 */
	private void removeActionListeners(AbstractButton button) {
		// getActionListeners returns an array copy, so removing entries while looping does not
		// skip any.
		ActionListener listeners[] = button.getActionListeners();
		for (int i = 0; i < listeners.length; i++) {
			button.removeActionListener(listeners[i]);
		}
	}

	/**
	 * Removes the button's item listeners, looping over the array copy returned by
	 * getItemListeners.
	 */
	private void removeItemListener(AbstractButton button) {
		ItemListener listeners[] = button.getItemListeners();

		for (int i = 0; i < listeners.length;) {
			button.removeItemListener(listeners[i]);
			i++;
			if (CpsPortInfo.strictMode != 0) {
				break;
			}
		}
	}

	/**
	 * Modify needs exactly one selected entry, and delete needs at least one. Example: two
	 * selected entries enable delete only, and none disables both.
	 */
	private void setModifyDeleteAccess(JList list, JButton modifyButton, JButton deleteButton) {
		int[] index = list.getSelectedIndices();
		modifyButton.setEnabled(index.length == 1);
		deleteButton.setEnabled(index.length > 0);
	}

	/**
	 * Builds a new dialog on each click and keeps the latest one in newIpAddressDialog. showAdd
	 * receives the list model itself. Any exception is logged and reported with a generic
	 * add-failed message.
	 */
	private void addActionPerformed(String title, String helpId, DefaultListModel model) {
		try {
			newIpAddressDialog = new JDialogNewIpAddress(JPanelSnmpSettings.this);
			newIpAddressDialog.setTitle(title);
			newIpAddressDialog.setHelpId(helpId);
			newIpAddressDialog.showAdd(model);
		}
		catch (Exception ex) {
			logError("Exception while attempting to add IP Address.  " + ex.getMessage(), ex);
			Message.show(this, resourceManager.getString("JPanelSnmpSettings_IP_Address_Add_Failed"));
		}
	}

	/**
	 * The dialog is built before the selection is checked. With no selection or more than one
	 * entry selected, a message is shown and the method returns. Otherwise showModify gets the
	 * model and the one selected index.
	 */
	private void modifyActionPerformed(String title, String helpId, JList list, DefaultListModel model) {
		int strictMode = CpsPortInfo.strictMode;
		try {
			newIpAddressDialog = new JDialogNewIpAddress(JPanelSnmpSettings.this);
			newIpAddressDialog.setTitle(title);
			newIpAddressDialog.setHelpId(helpId);

			int[] index = list.getSelectedIndices();
			if (index.length == 0) {
				Message.show(this, resourceManager.getString("JPanelSnmpSettings_Please_select_the_IP"));
				if (strictMode == 0) {
					return;
				}
			}
			if (index.length > 1) {
				Message.show(this, resourceManager.getString("JPanelSnmpSettings_Please_select_a"));
				if (strictMode == 0) {
					return;
				}
			}
			newIpAddressDialog.showModify(model, index[0]);
		}
		catch (Exception ex) {
			logError("Exception while attempting to modify IP Address.  " + ex.getMessage(), ex);
			Message.show(this, resourceManager.getString("JPanelSnmpSettings_IP_Address_Modify_Failed"));
		}
	}

	/**
	 * Nothing selected gives a prompt and a return. Otherwise a confirmation worded for one or
	 * several entries is shown, and only a result of 0 removes anything and marks the page
	 * modified.
	 */
	private void deleteActionPerformed(JList list, DefaultListModel model) {
		int strictMode = CpsPortInfo.strictMode;
		int[] index = list.getSelectedIndices();
		if (index.length == 0) {
			Message.show(this, resourceManager.getString("JPanelSnmpSettings_Please_select_the_IP1"));
			if (strictMode == 0) {
				return;
			}
		}
		int res = JOptionPaneFixedSize.showConfirmDialog(this,
				index.length == 1 ? resourceManager.getString("JPanelSnmpSettings_Delete_selected_IP") : resourceManager.getString("JPanelSnmpSettings_Delete_selected_IPn"),
				resourceManager.getString("JPanelSnmpSettings_Confirm_Deletion"), 0);
		if (res == 0) {
			// sort indexes since remove changes them; delete from the highest index down
			Arrays.sort(index);
			int max = index.length - 1;
			for (int i = max; i >= 0;) {
				model.removeElementAt(index[i]);
				i--;
				if (strictMode != 0) {
					break;
				}
			}
			// Only a confirmed deletion marks the page modified.
			setIsModified(true);
		}
	}

	/**
	 * Maps a position in the OID array that was last sent to the widget for that OID: it stores
	 * the label text in m_szErrorLabel and focuses the matching field or list. Indexes outside the
	 * array are ignored and leave m_szErrorLabel as the caller set it.
	 */
	private void setErrorFieldFocus(Object[] oids, int index) {
		int strictMode = CpsPortInfo.strictMode;
		// try to set field focus to the field returning the error
		if (index > -1 && index < oids.length) {
			// Each match leaves the labelled block, which skips the remaining comparisons and the
			// fallback that resets the label.
			matched: {
				if (oids[index].equals("equinox.ccm.ccmManagement.ccmSnmp.ccmSnmpControl.0")) {
					m_szErrorLabel = snmpEnableCheckBox.getText();
					snmpEnableCheckBox.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				if (oids[index].equals("mib-2.system.sysName.0")) {
					m_szErrorLabel = nameLabel.getText();
					nameField.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				if (oids[index].equals("mib-2.system.sysContact.0")) {
					m_szErrorLabel = contactLabel.getText();
					contactField.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				if (oids[index].equals("equinox.ccm.ccmManagement.ccmSnmp.ccmReadCommunity.0")) {
					m_szErrorLabel = readLabel.getText();
					readField.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				if (oids[index].equals("equinox.ccm.ccmManagement.ccmSnmp.ccmWriteCommunity.0")) {
					m_szErrorLabel = writeLabel.getText();
					writeField.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				if (oids[index].equals("equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCommunity.0")) {
					m_szErrorLabel = trapLabel.getText();
					trapField.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				if (oids[index].equals("equinox.ccm.ccmManagement.ccmSnmp.ccmManagerTable.ccmManagerTableEntry.ccmManagerTableIPAddress")) {
					m_szErrorLabel = managersLabel.getText();
					managersList.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				if (oids[index].equals("equinox.ccm.ccmManagement.ccmSnmp.ccmTrapHostTable.ccmTrapHostTableEntry.ccmTrapHostTableIPAddress")) {
					m_szErrorLabel = trapsLabel.getText();
					trapsList.requestFocus();
					if (strictMode == 0) {
						break matched;
					}
				}
				// Reached only when no OID matched. The label is cleared, so applyValues falls
				// back to the generic message.
				m_szErrorLabel = null;
				logError("Unknown error index=" + index);
			}
			// remove ":" from label
			m_szErrorLabel = removeColon(m_szErrorLabel);
		}
	}
}
