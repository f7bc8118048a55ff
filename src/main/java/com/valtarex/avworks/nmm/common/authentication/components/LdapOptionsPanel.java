/*
 * Builds a Swing form for editing LDAP authentication settings: a strip of option checkboxes above
 * a tabbed pane whose three tabs hold server addresses, ports and protocols, search credentials
 * and masks, and query-mode choices. The constructor keeps the controller, builds and lays out
 * every child component, then widens the text fields. Every visible text is fetched from the
 * controller's resource lookup while the panel is being built, so the controller must already be
 * usable at that point. The panel keeps no settings of its own. Callers load and read values
 * straight through the getters, which hand out the live components, so anything set through them
 * shows on screen at once.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.authentication.LdapController;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Each container here uses GridBagLayout with cells placed in the order they are added. A
 * component whose gridwidth is REMAINDER closes its row, so the sequence of add calls decides the
 * grid, and moving one call shifts every later cell.
 */
public class LdapOptionsPanel extends JPanel
{
    public static final int PORT_FIELD_COLUMNS = 2;
    public static final int ADDRESS_FIELD_COLUMNS = 8;
    public static final int LDAP_FIELD_COLUMNS = 24;

    /**
     * Protected, so subclasses can reach it. initComponents dereferences it for every label and
     * tab title through getAmpController().getResource(key), so it must be assigned before that
     * method runs.
     */
    protected LdapController m_controller;
    
    /**
     * Creates new form LdapOptionsPanel
     */
    public LdapOptionsPanel(LdapController controller)
    {
        // Must come before initComponents, which reads m_controller for each text. With the two
        // lines swapped, construction would throw a NullPointerException.
        m_controller = controller;
        
        // Creates and lays out all components. Every component field is null until this returns,
        // so nothing may touch them earlier, including the column settings below.
        initComponents();
       
        // Column counts set after the components are added still take effect, because
        // GridBagLayout reads preferred sizes at layout time, not when a component is added. All
        // four server fields get 10 columns, so the primary and secondary columns start equally
        // wide before their weightx of 1.0 splits any extra width.
        m_primaryIpTextField.setColumns(10);
        m_secondaryIpTextField.setColumns(10);
        m_primaryPortTextField.setColumns(10);
        m_secondaryPortTextField.setColumns(10);
        
        // The eight search and query text fields share a width of 20 columns, so the
        // label-and-field rows on both tabs start from the same preferred width. The password
        // field counts columns like the others.
        m_searchDnTextField.setColumns(20);
        m_searchPasswordTextField.setColumns(20);
        m_searchBaseTextField.setColumns(20);
        m_uidMaskTextField.setColumns(20);
        m_groupContainerTextField.setColumns(20);
        m_groupMaskTextField.setColumns(20);
        m_accessControlTextField.setColumns(20);
        m_targetMaskTextField.setColumns(20);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // All components are created in one block before any layout code, so each placement below
        // can refer to any component, whatever the order in which they are placed.
        m_ldapOnlyForAuthPanel = new JPanel();
        m_ldapForAiuthOnlyCheckBox = new JCheckBox();
        m_validationCheckBox = new JCheckBox();
        m_schemaExtensionCheckBox = new JCheckBox();
        m_tabbedPane = new JTabbedPane();
        m_serverTab = new JPanel();
        serverPanel = new JPanel();
        m_spacerPanel = new JPanel();
        m_primaryLabel = new JLabel();
        m_secondaryLabel = new JLabel();
        m_serverLabel = new JLabel();
        m_primaryIpTextField = new JTextFieldIPAddress();
        m_secondaryIpTextField = new JTextFieldIPAddress();
        m_portLabel = new JLabel();
        m_primaryPortTextField = new JTextFieldValtarex();
        m_secondaryPortTextField = new JTextFieldValtarex();
        accessTypeLabel = new JLabel();
        primaryProtocolPanel = new JPanel();
        m_primaryLdapRadioButton = new JRadioButton();
        m_primaryLdapsRadioButton = new JRadioButton();
        secondaryProtocolPanel = new JPanel();
        m_secondaryLdapRadioButton = new JRadioButton();
        m_secondaryLdapsRadioButton = new JRadioButton();
        m_searchTab = new JPanel();
        m_searchDnLabel = new JLabel();
        m_searchDnTextField = new JTextField();
        m_searchPasswordLabel = new JLabel();
        m_searchPasswordTextField = new JPasswordField();
        m_searchBaseLabel = new JLabel();
        m_searchBaseTextField = new JTextField();
        m_uidMaskLabel = new JLabel();
        m_uidMaskTextField = new JTextField();
        searchSpacerPanel = new JPanel();
        m_queryTab = new JPanel();
        m_consoleSwitchQueryModeLabel = new JLabel();
        m_swtichModePanel = new JPanel();
        m_switchModeBasicRadioButton = new JRadioButton();
        m_switchModeAttributeRadioButton = new JRadioButton();
        m_switchModeGroupRadioButton = new JRadioButton();
        m_serverQueryModeLabel = new JLabel();
        m_serverModePanel = new JPanel();
        m_serverModeBasicRadioButton = new JRadioButton();
        m_serverModeAttributeRadioButton = new JRadioButton();
        m_serverModeGroupRadioButton = new JRadioButton();
        m_groupContainerLabel = new JLabel();
        m_groupContainerTextField = new JTextField();
        m_groupMaskLabel = new JLabel();
        m_groupMaskTextField = new JTextField();
        m_targetMaskLabel = new JLabel();
        m_targetMaskTextField = new JTextField();
        m_accessControlLabel = new JLabel();
        m_accessControlTextField = new JTextField();
        querySpacerPanel = new JPanel();

        // The outer grid has two rows: the checkbox strip, which closes its row with REMAINDER,
        // and the tabbed pane beneath it.
        setLayout(new GridBagLayout());

        m_ldapOnlyForAuthPanel.setLayout(new GridBagLayout());

        // Texts come from the controller by resource key, so the wording is held outside this
        // class. One key can serve several components, as the LDAP, secure LDAP, Basic, Attribute
        // and Group keys each do for two buttons.
        m_ldapForAiuthOnlyCheckBox.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_LDAPAuthOnly"));
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints42.weightx = 1.0;
        gridBagConstraints42.insets = new Insets(0, 5, 5, 5);
        // This checkbox takes column zero of the strip. The validation checkbox after it closes
        // the row with REMAINDER, so the schema-extension checkbox lands alone at the start of a
        // second row, under this one.
        m_ldapOnlyForAuthPanel.add(m_ldapForAiuthOnlyCheckBox, gridBagConstraints42);

        m_validationCheckBox.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_LDAPSyntaxValidation"));
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints43.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints43.anchor = GridBagConstraints.EAST;
        gridBagConstraints43.insets = new Insets(0, 5, 5, 5);
        m_ldapOnlyForAuthPanel.add(m_validationCheckBox, gridBagConstraints43);

        m_schemaExtensionCheckBox.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_SchemaExtensions"));
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints34.insets = new Insets(0, 5, 5, 5);
        // It has no weightx of its own but shares column zero with the auth-only checkbox, which
        // carries weightx 1.0. Its fill therefore stretches it to that column's width.
        m_ldapOnlyForAuthPanel.add(m_schemaExtensionCheckBox, gridBagConstraints34);

        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints46.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints46.anchor = GridBagConstraints.WEST;
        gridBagConstraints46.weightx = 1.0;
        // The strip spans the full width (REMAINDER, horizontal fill, weightx 1.0) and has no
        // weighty, so it never takes extra height.
        add(m_ldapOnlyForAuthPanel, gridBagConstraints46);

        // BorderLayout CENTER lets the server grid fill the whole tab.
        m_serverTab.setLayout(new BorderLayout());

        serverPanel.setLayout(new GridBagLayout());

        // The server grid has three columns: labels in column zero, primary values in column one
        // and secondary values in column two. This empty spacer occupies the top-left cell, so the
        // Primary and Secondary headings fall over columns one and two. Without it, both headings
        // would shift one column left.
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.weighty = 1.0;
        serverPanel.add(m_spacerPanel, gridBagConstraints20);

        m_primaryLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Primary_Server"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        serverPanel.add(m_primaryLabel, gridBagConstraints1);

        m_secondaryLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Secondary_Server"));
        GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
        gridBagConstraints51.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints51.weighty = 1.0;
        gridBagConstraints51.insets = new Insets(5, 5, 5, 5);
        // The secondary heading closes the header row. Each later row repeats the pattern: a
        // label, the primary value, then the secondary value with REMAINDER.
        serverPanel.add(m_secondaryLabel, gridBagConstraints51);

        m_serverLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_IP_Address"));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.weighty = 1.0;
        // Column-zero labels get a 10-pixel left inset and column-two cells a 10-pixel right
        // inset. This gives the grid an outer margin wider than the 5-pixel gaps between cells.
        gridBagConstraints2.insets = new Insets(5, 10, 5, 5);
        serverPanel.add(m_serverLabel, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        // Both IP fields have weightx 1.0, so columns one and two split any extra width equally.
        // Nothing in column zero has weight, so the label column stays at its preferred width.
        // Every server cell also has weighty 1.0, so extra height is spread evenly over the four
        // rows.
        serverPanel.add(m_primaryIpTextField, gridBagConstraints3);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 10);
        serverPanel.add(m_secondaryIpTextField, gridBagConstraints5);

        m_portLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Port_ID"));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        serverPanel.add(m_portLabel, gridBagConstraints4);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
        // The port fields follow the same column, weight and inset rules as the IP fields in the
        // row above.
        serverPanel.add(m_primaryPortTextField, gridBagConstraints6);

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.weightx = 1.0;
        gridBagConstraints22.weighty = 1.0;
        gridBagConstraints22.insets = new Insets(5, 5, 5, 10);
        serverPanel.add(m_secondaryPortTextField, gridBagConstraints22);

        accessTypeLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Access_Type"));
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.weighty = 1.0;
        gridBagConstraints16.insets = new Insets(5, 10, 5, 5);
        // Unlike the IP and port labels, this label has no EAST anchor, so it is centred in column
        // zero rather than right-aligned.
        serverPanel.add(accessTypeLabel, gridBagConstraints16);

        m_primaryLdapRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Ldap"));
        // The protocol panels keep JPanel's default FlowLayout, so each pair of radio buttons sits
        // side by side within one cell.
        primaryProtocolPanel.add(m_primaryLdapRadioButton);

        m_primaryLdapsRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Secure_Ldap"));
        primaryProtocolPanel.add(m_primaryLdapsRadioButton);

        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.weighty = 1.0;
        gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
        // The protocol panels have no fill, so they keep their preferred size, centred in their
        // column.
        serverPanel.add(primaryProtocolPanel, gridBagConstraints15);

        m_secondaryLdapRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Ldap"));
        secondaryProtocolPanel.add(m_secondaryLdapRadioButton);

        m_secondaryLdapsRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Secure_Ldap"));
        secondaryProtocolPanel.add(m_secondaryLdapsRadioButton);

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints19.weighty = 1.0;
        gridBagConstraints19.insets = new Insets(5, 5, 5, 10);
        serverPanel.add(secondaryProtocolPanel, gridBagConstraints19);

        m_serverTab.add(serverPanel, BorderLayout.CENTER);

        // Tabs are added in the order Server, Search, Query, which gives them indices 0, 1 and 2.
        // Any caller that picks a tab by index through getTabbedPane depends on this order.
        m_tabbedPane.addTab(m_controller.getAmpController().getResource("JPanelAuthSettings_Server_Parameters"), m_serverTab);

        m_searchTab.setLayout(new GridBagLayout());

        m_searchDnLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Search_DN"));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.anchor = GridBagConstraints.EAST;
        gridBagConstraints9.weighty = 1.0;
        gridBagConstraints9.insets = new Insets(10, 10, 5, 5);
        // The search tab has two columns: labels anchored EAST, and fields that close each row
        // with REMAINDER and take all extra width through weightx 1.0. This first row uses a
        // 10-pixel top inset where later rows use 5, setting the gap below the tab's edge.
        m_searchTab.add(m_searchDnLabel, gridBagConstraints9);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        gridBagConstraints10.insets = new Insets(10, 5, 5, 10);
        m_searchTab.add(m_searchDnTextField, gridBagConstraints10);

        m_searchPasswordLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Search_Password"));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.anchor = GridBagConstraints.EAST;
        gridBagConstraints11.weighty = 1.0;
        gridBagConstraints11.insets = new Insets(5, 10, 5, 5);
        m_searchTab.add(m_searchPasswordLabel, gridBagConstraints11);

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.weighty = 1.0;
        gridBagConstraints12.insets = new Insets(5, 5, 5, 10);
        // The password field masks what is typed, and its content is read as a char array through
        // getPassword.
        m_searchTab.add(m_searchPasswordTextField, gridBagConstraints12);

        m_searchBaseLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Search_Base"));
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        gridBagConstraints13.weighty = 1.0;
        gridBagConstraints13.insets = new Insets(5, 10, 5, 5);
        m_searchTab.add(m_searchBaseLabel, gridBagConstraints13);

        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.weighty = 1.0;
        gridBagConstraints14.insets = new Insets(5, 5, 5, 10);
        m_searchTab.add(m_searchBaseTextField, gridBagConstraints14);

        m_uidMaskLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_UID_Mask"));
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.anchor = GridBagConstraints.NORTH;
        gridBagConstraints17.weighty = 1.0;
        gridBagConstraints17.insets = new Insets(5, 10, 5, 5);
        // The UID-mask label is anchored NORTH instead of EAST, so it sits at the top of its cell,
        // centred horizontally instead of right-aligned like the labels above it.
        m_searchTab.add(m_uidMaskLabel, gridBagConstraints17);

        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.anchor = GridBagConstraints.NORTH;
        gridBagConstraints18.weighty = 1.0;
        gridBagConstraints18.insets = new Insets(5, 5, 5, 10);
        // The field is also anchored NORTH, which keeps the label and field together at the top of
        // their row.
        m_searchTab.add(m_uidMaskTextField, gridBagConstraints18);

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints21.fill = GridBagConstraints.BOTH;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.weighty = 1.0;
        // All five rows of this tab, the empty spacer row included, carry weighty 1.0. Extra
        // height is therefore split evenly among them instead of going to the spacer alone.
        m_searchTab.add(searchSpacerPanel, gridBagConstraints21);

        m_tabbedPane.addTab(m_controller.getAmpController().getResource("JPanelAuthSettings_Search_Parameters"), m_searchTab);

        m_queryTab.setLayout(new GridBagLayout());

        m_consoleSwitchQueryModeLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Query_Mode_App"));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.anchor = GridBagConstraints.EAST;
        gridBagConstraints8.insets = new Insets(2, 5, 2, 5);
        // Cells on the query tab have no weighty, unlike those on the search tab. Here the closing
        // spacer row is the only row with vertical weight.
        m_queryTab.add(m_consoleSwitchQueryModeLabel, gridBagConstraints8);

        // Each mode panel's three radio buttons carry weightx 1.0, so when the panel is stretched
        // across its row, the buttons are spread over three equal shares.
        m_swtichModePanel.setLayout(new GridBagLayout());

        m_switchModeBasicRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Basic"));
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.weightx = 1.0;
        // The first mode row uses insets of 5 above and 2 below, and the second uses 2 above and 5
        // below. The two mode rows therefore sit close together as a pair.
        gridBagConstraints36.insets = new Insets(5, 5, 2, 5);
        m_swtichModePanel.add(m_switchModeBasicRadioButton, gridBagConstraints36);

        m_switchModeAttributeRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Attribute"));
        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.weightx = 1.0;
        gridBagConstraints37.insets = new Insets(5, 5, 2, 5);
        m_swtichModePanel.add(m_switchModeAttributeRadioButton, gridBagConstraints37);

        m_switchModeGroupRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Group"));
        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.weightx = 1.0;
        gridBagConstraints38.insets = new Insets(5, 5, 2, 5);
        m_swtichModePanel.add(m_switchModeGroupRadioButton, gridBagConstraints38);

        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints44.weightx = 1.0;
        gridBagConstraints44.insets = new Insets(0, 5, 0, 5);
        // The mode panel closes its row and fills horizontally with weightx 1.0, so column one
        // takes all extra width. The text fields below share that column.
        m_queryTab.add(m_swtichModePanel, gridBagConstraints44);

        m_serverQueryModeLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Query_Mode_Server"));
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.anchor = GridBagConstraints.EAST;
        gridBagConstraints26.insets = new Insets(2, 5, 2, 5);
        m_queryTab.add(m_serverQueryModeLabel, gridBagConstraints26);

        m_serverModePanel.setLayout(new GridBagLayout());

        m_serverModeBasicRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Basic"));
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.weightx = 1.0;
        gridBagConstraints30.insets = new Insets(2, 5, 5, 5);
        m_serverModePanel.add(m_serverModeBasicRadioButton, gridBagConstraints30);

        m_serverModeAttributeRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Attribute"));
        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.weightx = 1.0;
        gridBagConstraints39.insets = new Insets(2, 5, 5, 5);
        m_serverModePanel.add(m_serverModeAttributeRadioButton, gridBagConstraints39);

        m_serverModeGroupRadioButton.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Group"));
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.weightx = 1.0;
        gridBagConstraints40.insets = new Insets(2, 5, 5, 5);
        m_serverModePanel.add(m_serverModeGroupRadioButton, gridBagConstraints40);

        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints45.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints45.weightx = 1.0;
        gridBagConstraints45.insets = new Insets(0, 5, 0, 5);
        m_queryTab.add(m_serverModePanel, gridBagConstraints45);

        m_groupContainerLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Group_Container"));
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.anchor = GridBagConstraints.EAST;
        gridBagConstraints27.insets = new Insets(5, 10, 5, 5);
        m_queryTab.add(m_groupContainerLabel, gridBagConstraints27);

        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.anchor = GridBagConstraints.EAST;
        gridBagConstraints28.weightx = 1.0;
        gridBagConstraints28.insets = new Insets(5, 5, 5, 10);
        m_queryTab.add(m_groupContainerTextField, gridBagConstraints28);

        m_groupMaskLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Group_Container_Mask"));
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.anchor = GridBagConstraints.EAST;
        gridBagConstraints29.insets = new Insets(5, 10, 5, 5);
        m_queryTab.add(m_groupMaskLabel, gridBagConstraints29);

        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints31.weightx = 1.0;
        gridBagConstraints31.insets = new Insets(5, 5, 5, 10);
        // The group-mask, target-mask and access-control rows repeat the pattern of a
        // right-aligned label followed by a field that closes the row.
        m_queryTab.add(m_groupMaskTextField, gridBagConstraints31);

        m_targetMaskLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Target_Mask"));
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.anchor = GridBagConstraints.EAST;
        gridBagConstraints32.insets = new Insets(5, 10, 5, 5);
        m_queryTab.add(m_targetMaskLabel, gridBagConstraints32);

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.weightx = 1.0;
        gridBagConstraints33.insets = new Insets(5, 5, 5, 10);
        m_queryTab.add(m_targetMaskTextField, gridBagConstraints33);

        m_accessControlLabel.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Access_Control_Attribute"));
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.anchor = GridBagConstraints.EAST;
        gridBagConstraints35.insets = new Insets(5, 10, 5, 5);
        m_queryTab.add(m_accessControlLabel, gridBagConstraints35);

        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.weightx = 1.0;
        gridBagConstraints41.insets = new Insets(5, 5, 5, 10);
        m_queryTab.add(m_accessControlTextField, gridBagConstraints41);

        GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
        gridBagConstraints47.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints47.fill = GridBagConstraints.BOTH;
        gridBagConstraints47.weightx = 1.0;
        gridBagConstraints47.weighty = 1.0;
        // As the only query-tab row with weighty, this spacer takes all extra height and keeps the
        // rows above packed at the top.
        m_queryTab.add(querySpacerPanel, gridBagConstraints47);

        m_tabbedPane.addTab(m_controller.getAmpController().getResource("JPanelAuthSettings_Query_Parameters"), m_queryTab);

        GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
        gridBagConstraints48.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints48.anchor = GridBagConstraints.NORTH;
        gridBagConstraints48.weightx = 1.0;
        gridBagConstraints48.weighty = 1.0;
        // The tabbed pane has weighty 1.0 but fills only horizontally and is anchored NORTH. When
        // the panel is taller than needed, the pane keeps its preferred height, sits directly
        // under the checkbox strip and leaves the free space below it.
        add(m_tabbedPane, gridBagConstraints48);

    }
    
    
    
    // Variables declaration
    private JLabel accessTypeLabel;
    /**
     * Every field in this block is assigned only in initComponents, and each is non-null once the
     * constructor returns.
     */
    private JPanel serverPanel;
    private JPanel primaryProtocolPanel;
    private JPanel secondaryProtocolPanel;
    private JPanel searchSpacerPanel;
    private JPanel querySpacerPanel;
    private JLabel m_accessControlLabel;
    private JTextField m_accessControlTextField;
    private JLabel m_consoleSwitchQueryModeLabel;
    private JLabel m_groupContainerLabel;
    private JTextField m_groupContainerTextField;
    private JLabel m_groupMaskLabel;
    private JTextField m_groupMaskTextField;
    private JCheckBox m_ldapForAiuthOnlyCheckBox;
    private JPanel m_ldapOnlyForAuthPanel;
    private JLabel m_portLabel;
    private JTextFieldIPAddress m_primaryIpTextField;
    private JLabel m_primaryLabel;
    private JRadioButton m_primaryLdapRadioButton;
    private JRadioButton m_primaryLdapsRadioButton;
    private JTextFieldValtarex m_primaryPortTextField;
    private JPanel m_queryTab;
    private JCheckBox m_schemaExtensionCheckBox;
    private JLabel m_searchBaseLabel;
    private JTextField m_searchBaseTextField;
    private JLabel m_searchDnLabel;
    private JTextField m_searchDnTextField;
    private JLabel m_searchPasswordLabel;
    private JPasswordField m_searchPasswordTextField;
    private JPanel m_searchTab;
    private JTextFieldIPAddress m_secondaryIpTextField;
    private JLabel m_secondaryLabel;
    private JRadioButton m_secondaryLdapRadioButton;
    private JRadioButton m_secondaryLdapsRadioButton;
    private JTextFieldValtarex m_secondaryPortTextField;
    private JLabel m_serverLabel;
    private JRadioButton m_serverModeAttributeRadioButton;
    private JRadioButton m_serverModeBasicRadioButton;
    private JRadioButton m_serverModeGroupRadioButton;
    private JPanel m_serverModePanel;
    private JLabel m_serverQueryModeLabel;
    private JPanel m_serverTab;
    private JPanel m_spacerPanel;
    private JRadioButton m_switchModeAttributeRadioButton;
    private JRadioButton m_switchModeBasicRadioButton;
    private JRadioButton m_switchModeGroupRadioButton;
    private JPanel m_swtichModePanel;
    private JTabbedPane m_tabbedPane;
    private JLabel m_targetMaskLabel;
    private JTextField m_targetMaskTextField;
    private JLabel m_uidMaskLabel;
    private JTextField m_uidMaskTextField;
    private JCheckBox m_validationCheckBox;
    // End of variables declaration


    // Public Methods ===========================================================
    
    public JTextFieldIPAddress getPrimaryIpTextField()
    {
        // Returns the live component, not a copy, so a caller reads and writes the primary address
        // directly in the form. The panel keeps no separate value.
        return m_primaryIpTextField;
    }
    
    public JTextFieldIPAddress getSecondaryIpTextField()
    {
        // The live secondary-address field in column two of the server tab. Changes made through
        // it appear on screen at once.
        return m_secondaryIpTextField;
    }
    
    /**
     * The field's declared type is JTextFieldValtarex, but it is exposed only as a JTextField. A
     * caller needs a cast to use anything the subclass adds.
     */
    public JTextField getPrimaryPortTextField()
    {
        return m_primaryPortTextField;
    }
    
    public JTextField getSecondaryPortTextField()
    {
        // Like the primary port getter, this returns the field typed only as JTextField, although
        // it is declared as JTextFieldValtarex.
        return m_secondaryPortTextField;
    }
    
    public JRadioButton getPrimaryLdapRadioButton()
    {
        // The plain-LDAP choice in the primary server's cell of the access-type row.
        return m_primaryLdapRadioButton;
    }
    
    public JRadioButton getPrimaryLdapsRadioButton()
    {
        // The secure-LDAP choice beside it in the same primary protocol panel.
        return m_primaryLdapsRadioButton;
    }
    
    public JRadioButton getSecondaryLdapRadioButton()
    {
        // The plain-LDAP choice in the secondary server's cell of the access-type row.
        return m_secondaryLdapRadioButton;
    }
    
    public JRadioButton getSecondaryLdapsRadioButton()
    {
        // The secure-LDAP choice in the same secondary protocol panel.
        return m_secondaryLdapsRadioButton;
    }
    
    public JCheckBox getLdapForAuthOnlyCheckbox()
    {
        // Returns the checkbox at the start of the strip above the tabs, held in
        // m_ldapForAiuthOnlyCheckBox.
        return m_ldapForAiuthOnlyCheckBox;
    }
    
    public JCheckBox getLdapSyntaxValidationCheckbox()
    {
        // The syntax-validation checkbox, which closes the first row of the strip.
        return m_validationCheckBox;
    }
    
    public JTextField getSearchDnTextField()
    {
        // The search DN field in the first row of the search tab.
        return m_searchDnTextField;
    }
    
    public JPasswordField getSearchPasswordTextField()
    {
        // Typed as JPasswordField so callers can read the content with getPassword, which returns
        // a char array rather than a String.
        return m_searchPasswordTextField;
    }
    
    public JTextField getSearchBaseTextField()
    {
        // The search base field in the third row of the search tab.
        return m_searchBaseTextField;
    }
    
    public JTextField getUidMaskTextField()
    {
        // The UID mask field, the NORTH-anchored last data row of the search tab.
        return m_uidMaskTextField;
    }
    
    public JRadioButton getSwitchModeBasicRadioButton()
    {
        // The Basic button of the first query-mode row, whose label getApplianceQueryModeLabel
        // returns.
        return m_switchModeBasicRadioButton;
    }
    
    public JRadioButton getSwitchModeAttributeRadioButton()
    {
        // The Attribute button of the first query-mode row.
        return m_switchModeAttributeRadioButton;
    }
    
    public JRadioButton getSwitchModeGroupRadioButton()
    {
        // The Group button of the first query-mode row.
        return m_switchModeGroupRadioButton;
    }
    
    public JRadioButton getServerModeBasicRadioButton()
    {
        // The Basic button of the second query-mode row, whose label getServerQueryModeLabel
        // returns.
        return m_serverModeBasicRadioButton;
    }
    
    public JRadioButton getServerModeAttributeRadioButton()
    {
        // The Attribute button of the second query-mode row.
        return m_serverModeAttributeRadioButton;
    }
    
    public JRadioButton getServerModeGroupRadioButton()
    {
        // The Group button of the second query-mode row.
        return m_serverModeGroupRadioButton;
    }
    
    public JTextField getGroupContainerTextField()
    {
        // The group container field, the first text row on the query tab.
        return m_groupContainerTextField;
    }
    
    public JTextField getGroupMaskTextField()
    {
        // The group mask field, directly below the group container field.
        return m_groupMaskTextField;
    }
    
    public JTextField getTargetMaskTextField()
    {
        // The target mask field on the query tab.
        return m_targetMaskTextField;
    }
    
    public JTextField getAccessControlTextField()
    {
        // The access-control attribute field, the last text row before the query tab's spacer.
        return m_accessControlTextField;
    }
    
    public JTabbedPane getTabbedPane()
    {
        // Exposed so callers can select or inspect tabs. Tab indices follow the order in which
        // initComponents adds them.
        return m_tabbedPane;
    }
    
    public JLabel getApplianceQueryModeLabel()
    {
        // Returns m_consoleSwitchQueryModeLabel, the label of the first mode row, whose text comes
        // from the Query_Mode_App resource key.
        return m_consoleSwitchQueryModeLabel;
    }
    
    public JLabel getServerQueryModeLabel()
    {
        // The label of the second mode row, with text from the Query_Mode_Server key.
        return m_serverQueryModeLabel;
    }
    
    public JCheckBox getSchemaExtensionCheckBox() {
        // The schema-extension checkbox, alone on the second row of the strip.
        return m_schemaExtensionCheckBox;
    }

}
