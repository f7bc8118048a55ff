/*
 * Shows and edits an appliance's SNMP configuration in one settings tab: an enable flag, the
 * system name, description and contact, three community strings, and two lists of up to four IP
 * addresses each, one for allowed managers and one for trap destinations. initialize reads the
 * scalar values and both tables through AvrSnmpHelper over the controller's connection, fills the
 * fields and list models, and then re-attaches the listeners. applyValues validates the fields,
 * writes the scalars, writes every table row, renames the appliance in the appliances database and
 * broadcasts a modified event. The m_inUpdate flag is shared by the loading code and both name
 * listeners so that a name copied in one direction is not sent back. onKillActive reruns the same
 * validation before the tab may be left.
 */
package com.valtarex.avworks.nmm.avr;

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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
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
     * Used as the trace context when validateInputFields logs a database read failure.
     */
    public final static String CNAME = "JPanelSnmpSettings";
    /**
     * Resource bundle that supplies every label, button text, dialog title and message shown by
     * this panel.
     */
    static ResourceManager res = ResourceManager
            .getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * The two values of the SNMP control object. initialize checks the checkbox only when the
     * loaded value equals SNMP_ENABLED_VAL, so any value other than 2 shows as unchecked;
     * applyValues writes back only these two values.
     */
    private final static Integer SNMP_DISABLED_VAL = new Integer(1);
    private final static Integer SNMP_ENABLED_VAL = new Integer(2);
    /**
     * Caps the manager list in three places: the Add button refuses a fifth entry, the list shows
     * this many rows, and applyValues always writes exactly this many table rows, numbered 1 to 4.
     */
    private final static int MAX_MANAGERS = 4;
    private final static int MAX_TRAP_HOSTS = 4;
    /**
     * Written into table rows past the end of a list so that entries the user deleted are blanked
     * on the device; with two managers, rows 3 and 4 receive this value.
     */
    private final static String EMPTY_ROW_VALUE = "0.0.0.0";
    /**
     * Prototype cell for both lists, so cell width is fixed to the widest dotted-quad address no
     * matter what the lists hold.
     */
    private final static String PROTO_CELL_VALUE = "255.255.255.255";
    /**
     * Dialog titles passed to JDialogNewIpAddress for manager and trap destination entries
     * respectively.
     */
    private final static String MANAGER_DIALOG_TITLE = res
            .getString("JPanelSnmpSettings_Allowable_Manager");
    private final static String TRAP_HOST_DIALOG_TITLE = res
            .getString("JPanelSnmpSettings_Trap_Destination");

    // Data members used to show appliance-specific data in the JList boxes
    private DefaultListModel m_dlmManagers = new DefaultListModel();
    /**
     * Both models are kept for the panel's lifetime: initialize clears and refills them, the
     * address dialog and the Delete button edit them, and applyValues writes their contents row by
     * row.
     */
    private DefaultListModel m_dlmTrapHosts = new DefaultListModel();

    /**
     * Recreated on every Add or Modify click; the field only holds the most recent dialog.
     */
    private JDialogNewIpAddress m_jDialogNewIpAddress = null;

    /**
     * Shared listener for the contact and three community fields; held here so
     * removeEventListeners can detach it, and null whenever it is not attached.
     */
    private DocumentListener docListener = null;
    /**
     * Held for the same reason as docListener, so the checkbox listener can be detached before
     * fields are reloaded.
     */
    private SnmpSettingsItemListener snmpSettingsItemListener = null;
    
    /**
     * True while initialize is loading values or while the name document listener is pushing text
     * to the appliance. Both the appliance property listener and SnmpPanelDocumentListener skip
     * their work while it is set, which stops a name change from bouncing back and forth.
     */
    private boolean m_inUpdate = false;
    /**
     * One layout per container: 1 for this panel, 2 for the system box, 3 for managers, 4 for trap
     * hosts, 5 for communities, 6 and 7 for the manager and trap button columns.
     */
    GridBagLayout m_gridBagLayout1 = new GridBagLayout();
    GridBagLayout m_gridBagLayout2 = new GridBagLayout();
    GridBagLayout m_gridBagLayout3 = new GridBagLayout();
    GridBagLayout m_gridBagLayout4 = new GridBagLayout();
    GridBagLayout m_gridBagLayout5 = new GridBagLayout();
    GridBagLayout m_gridBagLayout6 = new GridBagLayout();
    GridBagLayout m_gridBagLayout7 = new GridBagLayout();
    /**
     * Maps to the SNMP control object through SNMP_ENABLED_VAL and SNMP_DISABLED_VAL.
     */
    JCheckBox m_jcbEnableSnmp = new JCheckBox();
    TitledBorder m_titledBorderSystem;
    JPanel m_jPanelSystem = new JPanel();
    JLabel m_jLabelName = new JLabel();
    /**
     * The only field kept in sync with the appliance property SNMP_SYS_NAME, in both directions,
     * in addition to being written on apply.
     */
    JTextFieldValtarex m_jtfName = new JTextFieldValtarex();
    JLabel m_jLabelDescr = new JLabel();
    /**
     * Loaded by initialize but made read-only in jbInit and never written by applyValues.
     */
    JTextFieldValtarex m_jtfDescr = new JTextFieldValtarex();
    JLabel m_jLabelContact = new JLabel();
    JTextFieldValtarex m_jtfContact = new JTextFieldValtarex();
    TitledBorder m_titledBorderCommunities;
    JPanel m_jPanelCommunities = new JPanel();
    JLabel m_jLabelRead = new JLabel();
    JTextFieldValtarex m_jtfRead = new JTextFieldValtarex();
    JLabel m_jLabelWrite = new JLabel();
    JTextFieldValtarex m_jtfWrite = new JTextFieldValtarex();
    JLabel m_jLabelTrap = new JLabel();
    JTextFieldValtarex m_jtfTrap = new JTextFieldValtarex();
    JPanel m_jPanelManagers = new JPanel();
    JLabel m_jLabelManagers = new JLabel();
    JScrollPane m_jspManagers = new JScrollPane();
    /**
     * Displays m_dlmManagers once initialize has set it as the model.
     */
    JListValtarex m_jListManagers = new JListValtarex();
    JPanel m_jPanelMgrButtons = new JPanel();
    JButton m_jbAddMgr = new JButton();
    JButton m_jbModifyMgr = new JButton();
    JButton m_jbDeleteMgr = new JButton();
    JPanel m_jPanelTrapHosts = new JPanel();
    JLabel m_jLabelTrapHosts = new JLabel();
    JScrollPane m_jspTrapHosts = new JScrollPane();
    JListValtarex m_jListTrapHosts = new JListValtarex();
    JPanel m_jPanelTrapButtons = new JPanel();
    JButton m_jbAddTrapHost = new JButton();
    JButton m_jbModifyTrapHost = new JButton();
    JButton m_jbDeleteTrapHost = new JButton();
    /**
     * Each of these six wrapper panels holds one label above its text field; gridBagLayout1 to 6
     * belong to the name, description, contact, read, write and trap wrappers in that order.
     */
    JPanel jPanelName = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelDescr = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanelContact = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel jPanelRead = new JPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel jPanelWrite = new JPanel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    JPanel jPanelTrap = new JPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();

    /**
     * Constructs the panel.
     * 
     * @param acController
     *        The controller.
     * @exception ExceptionConstructorFailed
     *            If construction of the panel fails.
     */
    public JPanelSnmpSettings(AmpController acController)
            throws ExceptionConstructorFailed {
        // The base class receives the tab label, a heading built by joining two resource strings
        // with " - ", a description string and a help id.
        super(acController, res.getString("JPanelSnmpSettings_SNMP"),
                res.getString("JPanelSnmpSettings_SNMP") + " - "
                        + res.getString("JPanelSnmpSettings_General"),
                res.getString("JPanelSnmpSettings_Configure_general"),
                "IDH_SETTINGS_TAB_SNMP");
        // Hides all content from users who are not appliance administrators; initialize repeats
        // this check on every load so the rule follows the current user.
        getContentPane().setVisible(
                m_acController.getAppliance().isUserApplianceAdmin());

        try {
            // Must run first because the sizing below reads preferred sizes that only exist once
            // the child components have been added.
            jbInit();

            // Equalize the button sizes in the panels
            ButtonPanel.equalize(m_jPanelMgrButtons);
            ButtonPanel.equalize(m_jPanelTrapButtons);

            // Determine the smallest size that will work for the panels
            Dimension dSystem = m_jPanelSystem.getPreferredSize();
            Dimension dComm = m_jPanelCommunities.getPreferredSize();
            Dimension dMgrs = m_jPanelManagers.getPreferredSize();
            Dimension dHosts = m_jPanelTrapHosts.getPreferredSize();
            // All four boxes share the widest width, while heights are paired by grid row: system
            // and communities sit in row 0, managers and trap hosts in row 2. For example, a
            // 300x150 system box and a 280x170 communities box both become 300 wide and 170 high,
            // assuming the lower boxes are narrower.
            double dWidth = Math.max(Math.max(Math.max(dSystem.getWidth(),
                    dComm.getWidth()), dMgrs.getWidth()), dHosts.getWidth());
            double dHeight = Math.max(dSystem.getHeight(), dComm.getHeight());
            double dHeight2 = Math.max(dMgrs.getHeight(), dHosts.getHeight());

            // Set the max allowed width and height to the smallest possible
            // size
            Dimension d1 = new Dimension((int)dWidth, (int)dHeight);
            Dimension d2 = new Dimension((int)dWidth, (int)dHeight2);

            // Now override the minimum and preferred settings that we got from
            // the automatically generated code.
            m_jPanelSystem.setMinimumSize(d1);
            m_jPanelSystem.setPreferredSize(d1);
            m_jPanelCommunities.setMinimumSize(d1);
            m_jPanelCommunities.setPreferredSize(d1);
            m_jPanelManagers.setMinimumSize(d2);
            m_jPanelManagers.setPreferredSize(d2);
            m_jPanelTrapHosts.setMinimumSize(d2);
            m_jPanelTrapHosts.setPreferredSize(d2);

            // Keeps the name field tracking the appliance's SNMP_SYS_NAME property when it is
            // changed elsewhere, for example by another panel bound to the same appliance.
            m_acController.getAppliance().addPropertyChangeListener(
                    new PropertyChangeListener() {
                        public void propertyChange(final PropertyChangeEvent evt) {
                            
                            // Copy an appliance name change into the field only when it did not
                            // come from this panel's own load or edit, and only when m_nState is
                            // not UNINITIALIZED.
                            if (m_nState != UNINITIALIZED && !m_inUpdate) {
                                // The property name is matched without regard to case, and the new
                                // value is shown through toString.
                                if (evt.getPropertyName().equalsIgnoreCase("SNMP_SYS_NAME"))
                                    m_jtfName.setText(evt.getNewValue().toString());
                            }
                        }
                    });
        } catch (Exception e) {
            // Any failure during layout or sizing is logged with its stack trace and rethrown
            // carrying only the original message.
            String szMsg = "Constructor failed with exception: "
                    + e.getMessage();
            logError(szMsg, e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Zero-argument constructor.
     * 
     */
    public JPanelSnmpSettings() {
        // Builds the same layout and name listener as the main constructor but skips the admin
        // visibility check and the size equalization.
        try {   
            jbInit();
            m_acController.getAppliance().addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(final PropertyChangeEvent evt) {
                        if (m_nState != UNINITIALIZED && !m_inUpdate) {
                            if (evt.getPropertyName().equalsIgnoreCase("SNMP_SYS_NAME"))
                                m_jtfName.setText(evt.getNewValue().toString());
                        }
                    }
                });            
        } catch (Exception e) {
            // Exceptions are only printed here, so the constructor still returns an object even
            // when setup failed.
            e.printStackTrace();
        }
    }

    /**
     * Initializes the panel.
     * 
     * @exception Exception
     *            If initialization of the panel fails.
     */
    void jbInit() throws Exception {
        // Builds the widget tree only: layouts, texts, sizes and grid positions. Listeners are
        // attached later by addEventListeners. Rows 0 and 2 hold the four boxes with vertical
        // weights 0.9 and 0.1, so most extra height goes to the system and community boxes; row 3
        // holds the enable checkbox.
        this.setLayout(m_gridBagLayout1);
        m_jPanelSystem.setLayout(m_gridBagLayout2);
        m_titledBorderSystem = new TitledBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(134, 134, 134)),
                res.getString("JPanelSnmpSettings_System"));
        m_jPanelSystem.setBorder(m_titledBorderSystem);
        m_jLabelName.setText(res.getString("JPanelSnmpSettings_Name_"));
        // A fixed preferred size of 145 by 21 for every text field gives each wrapper panel the
        // same starting width before the constructor equalizes the boxes.
        m_jtfName.setPreferredSize(new Dimension(145, 21));
        m_jtfDescr.setPreferredSize(new Dimension(145, 21));
        m_jtfDescr.setEditable(false);
        m_jtfContact.setPreferredSize(new Dimension(145, 21));
        m_jtfRead.setPreferredSize(new Dimension(145, 21));
        m_jtfWrite.setPreferredSize(new Dimension(145, 21));
        m_jtfTrap.setPreferredSize(new Dimension(145, 21));
        m_jLabelDescr
                .setText(res.getString("JPanelSnmpSettings_Description_"));
        m_jLabelContact.setText(res.getString("JPanelSnmpSettings_Contact_"));
        m_jPanelCommunities.setLayout(m_gridBagLayout5);
        m_titledBorderCommunities = new TitledBorder(BorderFactory
                .createEtchedBorder(Color.white,
                        new Color(134, 134, 134)),
                res.getString("JPanelSnmpSettings_Community_Names"));
        m_jPanelCommunities.setBorder(m_titledBorderCommunities);
        m_jLabelRead.setText(res.getString("JPanelSnmpSettings_Read_"));
        m_jLabelWrite.setText(res.getString("JPanelSnmpSettings_Write_"));
        m_jLabelTrap.setText(res.getString("JPanelSnmpSettings_Trap_"));
        m_jPanelManagers.setLayout(m_gridBagLayout3);
        m_jLabelManagers.setText(res
                .getString("JPanelSnmpSettings_Allowable_Managers_"));
        m_jspManagers.getViewport().setBackground(
                UIManager.getColor("Table.background"));
        // Together with the prototype cell value, the visible row count fixes each list's viewport
        // at four address rows.
        m_jListManagers.setPrototypeCellValue(PROTO_CELL_VALUE);
        m_jListManagers.setVisibleRowCount(MAX_MANAGERS);
        m_jPanelMgrButtons.setLayout(m_gridBagLayout6);
        m_jbAddMgr.setText(res.getString("JPanelSnmpSettings_Add_"));
        m_jbModifyMgr.setText(res.getString("JPanelSnmpSettings_Modify_"));
        m_jbDeleteMgr.setText(res.getString("JPanelSnmpSettings_Delete"));
        m_jPanelTrapHosts.setLayout(m_gridBagLayout4);
        m_jLabelTrapHosts.setText(res
                .getString("JPanelSnmpSettings_Trap_Destinations_"));
        m_jspTrapHosts.getViewport().setBackground(
                UIManager.getColor("Table.background"));
        m_jListTrapHosts.setPrototypeCellValue(PROTO_CELL_VALUE);
        m_jListTrapHosts.setVisibleRowCount(MAX_TRAP_HOSTS);
        m_jPanelTrapButtons.setLayout(m_gridBagLayout7);
        m_jbAddTrapHost.setText(res.getString("JPanelSnmpSettings_Add_"));
        m_jbModifyTrapHost.setText(res.getString("JPanelSnmpSettings_Modify_"));
        m_jbDeleteTrapHost.setText(res.getString("JPanelSnmpSettings_Delete"));
        m_jcbEnableSnmp.setText(res.getString("JPanelSnmpSettings_Enable_SNMP"));
        jPanelName.setLayout(gridBagLayout1);
        jPanelDescr.setLayout(gridBagLayout2);
        jPanelContact.setLayout(gridBagLayout3);
        jPanelRead.setLayout(gridBagLayout4);
        jPanelWrite.setLayout(gridBagLayout5);
        jPanelTrap.setLayout(gridBagLayout6);
        this.add(m_jPanelSystem, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 2, 0, 2), 0, 0));
        m_jPanelSystem.add(jPanelName, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // In every wrapper panel the label goes in row 0 anchored south-west and the field in row
        // 1, so each label sits directly above its field with a 10-pixel left inset.
        jPanelName.add(m_jLabelName, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 5), 0, 0));
        // Unlike the other fields, the name field has gridwidth 0, which is
        // GridBagConstraints.REMAINDER, so it fills the rest of its row.
        jPanelName.add(m_jtfName, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 5, 10), 0, 0));
        m_jPanelSystem.add(jPanelDescr, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanelDescr.add(m_jLabelDescr, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 5), 0, 0));
        jPanelDescr.add(m_jtfDescr, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 5, 10), 0, 0));
        this.add(m_jPanelCommunities, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 2, 0, 2), 0, 0));
        this.add(m_jPanelManagers, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));
        m_jPanelManagers.add(m_jLabelManagers, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.9, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        m_jspManagers.getViewport().add(m_jListManagers, null);
        m_jPanelManagers.add(m_jspManagers, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 0.9, 0.9,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        1, 5, 0, 5), 0, 0));
        // The button column has gridheight 0, GridBagConstraints.REMAINDER, so it spans the
        // remaining rows beside the list; horizontal weights of 0.9 for the list and 0.1 for the
        // buttons give the list most of the width.
        m_jPanelManagers.add(m_jPanelMgrButtons, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 0, 0.1, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));
        // Buttons use fill NONE so the sizes set by ButtonPanel.equalize are not stretched by the
        // layout.
        m_jPanelMgrButtons.add(m_jbAddMgr, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        2, 5, 2, 5), 1, 1));
        m_jPanelMgrButtons.add(m_jbModifyMgr, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        2, 5, 2, 5), 1, 1));
        m_jPanelMgrButtons.add(m_jbDeleteMgr, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        2, 5, 2, 5), 1, 1));
        this.add(m_jPanelTrapHosts, new GridBagConstraints(1, 2, 1, 1, 1.0,
                0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        m_jPanelTrapHosts.add(m_jLabelTrapHosts, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.9, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        m_jspTrapHosts.getViewport().add(m_jListTrapHosts, null);
        m_jPanelTrapHosts.add(m_jspTrapHosts, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 0.9, 0.9,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        1, 5, 0, 5), 0, 0));
        m_jPanelTrapHosts.add(m_jPanelTrapButtons, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 0, 0.1, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 1, 1));
        // Modify and Delete are added before Add here, but Add gets an explicit grid position of
        // 0,0, so it still appears on top as in the manager column.
        m_jPanelTrapButtons.add(m_jbModifyTrapHost, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        2, 5, 2, 5), 1, 1));
        m_jPanelTrapButtons.add(m_jbDeleteTrapHost, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        2, 5, 2, 5), 1, 1));
        m_jPanelTrapButtons.add(m_jbAddTrapHost, new GridBagConstraints(0, 0,
                1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
        // The checkbox sits in row 3 with a 12-pixel top inset; no component is placed in row 1.
        this.add(m_jcbEnableSnmp, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(12, 5, 2, 0), 0, 0));
        m_jPanelSystem.add(jPanelContact, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanelContact.add(m_jLabelContact, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 5), 0, 0));
        jPanelContact.add(m_jtfContact, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 5, 10), 0, 0));
        m_jPanelCommunities.add(jPanelRead, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanelRead.add(m_jLabelRead, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 5), 0, 0));
        jPanelRead.add(m_jtfRead, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 5, 10), 0, 0));
        m_jPanelCommunities.add(jPanelWrite, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanelWrite.add(m_jLabelWrite, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 5), 0, 0));
        jPanelWrite.add(m_jtfWrite, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 5, 10), 0, 0));
        m_jPanelCommunities.add(jPanelTrap, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanelTrap.add(m_jLabelTrap, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 0, 5), 0, 0));
        jPanelTrap.add(m_jtfTrap, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 5, 10), 0, 0));
    }

    /**
     * Called when the tab is being deactivated. This function gives the panel
     * a chance to validate the user's data before deactivating the panel. If
     * the panel may not be deactivated, it returns <code>true</code>;
     * otherwise, it returns <code>false</code>.
     * 
     * @return If the panel can be immediately deactivated, <code>false</code>
     *         is returned. Otherwise, the function returns
     *         <code>true</code> and prevents the panel from being deactivated.
     */
    public boolean onKillActive() {
        // Validation errors from validateInputFields are shown as a plain message; any other
        // exception is passed to the controller's exception display. Both cases return true and
        // keep the tab active.
        logInfo("onKillActive() was called.");
        // Validation runs only when m_nState is READY. Returning true keeps the tab active so the
        // user can correct the field.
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
     * Reads the SNMP settings from the appliance and shows them in the panel.
     * 
     * @return <code>true</code> if the initialization succeeded;
     *         <code>false</code> otherwise.
     */
    protected boolean initialize() {
        // Re-evaluated on each load so that content visibility follows the current user's admin
        // rights.
        getContentPane()
                .setVisible(
                        m_acController.getAppliance().isUserApplianceAdmin());
        try {
            // Set before any setText call so that SnmpPanelDocumentListener and the appliance
            // property listener ignore the loaded name; the finally block clears it on every exit
            // path.
            m_inUpdate = true;
            // Detaching listeners first lets the fields be filled without marking the panel
            // modified, and keeps repeated initialize calls from stacking duplicate listeners when
            // addEventListeners runs again.
            removeEventListeners();
            // The order of this array fixes the positions read below: 0 is the control flag, 1
            // name, 2 description, 3 contact, and 4 to 6 the read, write and trap communities.
            Object[] oids = {"valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0",
                    "mib-2.system.sysName.0", "mib-2.system.sysDescr.0",
                    "mib-2.system.sysContact.0",
                    "valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0",
                    "valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0",
                    "valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0", };
            InterfaceValueObject[] values = AvrSnmpHelper.getValues(
                    m_acController.getAsmpConnection(), oids);
            // Use the Integer value in the NameValue to do the comparison
            if (((Integer)((NameValue)values[0].getValue()).getValue())
                    .equals(SNMP_ENABLED_VAL))
                m_jcbEnableSnmp.setSelected(true);
            else
                m_jcbEnableSnmp.setSelected(false);
            m_jtfName.setText(values[1].toString());
            m_jtfDescr.setText(values[2].toString());
            m_jtfContact.setText(values[3].toString());
            m_jtfRead.setText(values[4].toString());
            m_jtfWrite.setText(values[5].toString());
            m_jtfTrap.setText(values[6].toString());

            // By default, disable the Modify and Delete buttons (a list
            // selected item should enable them)
            m_jbModifyMgr.setEnabled(false);
            m_jbDeleteMgr.setEnabled(false);
            m_jbModifyTrapHost.setEnabled(false);
            m_jbDeleteTrapHost.setEnabled(false);
            // Listeners are attached after the scalar fields are filled but before the lists are
            // refilled, so the clear and add calls below fire the new ListDataListeners and
            // recompute the Modify and Delete button state.
            addEventListeners();

            // Populate the Allowable Managers JList.
            oids = new Object[1];
            oids[0] = "valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress";
            InterfaceValueObject[][] values2 = AvrSnmpHelper.getTableValues(
                    m_acController.getAsmpConnection(), oids);
            // Clearing first keeps a repeated load from appending a second copy of each address.
            m_dlmManagers.clear();
            for (int i = 0; i < values2.length; i++) {
                m_dlmManagers.addElement(values2[i][0].toString());
            }
            m_jListManagers.setModel(m_dlmManagers);

            // Populate the Trap Host JList.
            oids[0] = "valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress";
            values2 = AvrSnmpHelper.getTableValues(m_acController
                    .getAsmpConnection(), oids);
            m_dlmTrapHosts.clear();
            for (int i = 0; i < values2.length; i++) {
                m_dlmTrapHosts.addElement(values2[i][0].toString());
            }
            m_jListTrapHosts.setModel(m_dlmTrapHosts);
            // Pushes the loaded name into the appliance model; m_inUpdate is still true here, so
            // the appliance property listener does not write it back into the name field.
            m_acController.getAppliance().setValue("SNMP_SYS_NAME",
                    values[1].toString());
            return true;
        } catch (ExceptionAsmpRequestFailed e) {
            // Connection failures record their error code in the inherited m_nErrorStatus; other
            // exceptions are only logged. Both return false.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        } catch (Exception e) {
            logError(e.getMessage(), e);
            return false;
        } finally {
            m_inUpdate = false;
        }
    }

    /**
     * Applies the values being displayed in the panel to the appliance.
     * 
     * @return <code>true</code> if the operation succeeded;
     *         <code>false</code> otherwise.
     */
    protected boolean applyValues() {
        // Unlike initialize, this list omits the description, which is read-only. Positions here
        // are also what setErrorFieldFocus uses: an error index of 3 from the agent becomes
        // position 2, the contact object, so the contact label is named and the contact field
        // focused.
        Object[] oids = {"valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0",
                "mib-2.system.sysName.0", "mib-2.system.sysContact.0",
                "valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0",
                "valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0",
                "valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0"};
        try {
            // Runs before any write, so an invalid field stops the apply with nothing sent; the
            // resulting ExceptionInvalidArgument is shown by the last catch.
            validateInputFields();

            // Set the SNMP enabled flag, system values and community names.
            // If a failed set is reported, setErrorFieldFocus marks the
            // offending field.
            Integer snmpValue = null;
            if (m_jcbEnableSnmp.isSelected())
                snmpValue = SNMP_ENABLED_VAL;
            else
                snmpValue = SNMP_DISABLED_VAL;
            // Values are in the same order as oids, one per object.
            Object[] oidValues = {snmpValue, m_jtfName.getText(),
                    m_jtfContact.getText(), m_jtfRead.getText(),
                    m_jtfWrite.getText(), m_jtfTrap.getText()};
            AvrSnmpHelper.set(m_acController.getAsmpConnection(), oids,
                    oidValues);

            // update appliance name
            int applianceId = m_acController.getApplianceInfo().getID();
            AppliancesDb.setApplianceName(applianceId, m_jtfName.getText());
            // Now set the manager values
            oids = new Object[1];
            oids[0] = "valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress";
            int index;
            int size = m_dlmManagers.size();
            Object[] oaValues = new Object[1];
            // Always writes MAX_MANAGERS rows with 1-based instance suffixes. With a list of two
            // addresses, rows "1" and "2" get those addresses and rows "3" and "4" get
            // EMPTY_ROW_VALUE.
            for (int i = 0; i < MAX_MANAGERS; i++) {
                index = i + 1;
                if (i < size)
                    oaValues[0] = m_dlmManagers.elementAt(index - 1);
                else
                    oaValues[0] = EMPTY_ROW_VALUE;

                AvrSnmpHelper.set(m_acController.getAsmpConnection(), oids,
                        oaValues, String.valueOf(index));
            }

            // Set the Trap Host values
            oids[0] = "valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress";
            size = m_dlmTrapHosts.size();
            for (int i = 0; i < MAX_TRAP_HOSTS; i++) {
                index = i + 1;
                if (i < size)
                    oaValues[0] = m_dlmTrapHosts.elementAt(index - 1);
                else
                    oaValues[0] = EMPTY_ROW_VALUE;

                AvrSnmpHelper.set(m_acController.getAsmpConnection(), oids,
                        oaValues, String.valueOf(index));
            }
            
            // Brings the appliance model's name property into line with the value just written.
            m_acController.getAppliance().setValue("SNMP_SYS_NAME", m_jtfName.getText());
            
            // The broadcast carries the appliance info read back from AppliancesDb after the
            // rename, so listeners see the new name.
            AVWorksEventBroadcaster
                    .fireDatabaseAppliancesModifiedEvent(new UnitInfo[] {
                    AppliancesDb.getApplianceInfo(applianceId)
                });
            return true;
        } catch (ExceptionSnmpRequestFailed e) {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            m_szErrorLabel = null;
            setErrorFieldFocus(oids, e.getErrorIndex() - 1);
            String szMsg = "";
            if (m_szErrorLabel != null) {
                String[] params = new String[1];
                params[0] = m_szErrorLabel;
                szMsg = getResourceString(res,
                        "JPanelSnmpSettings_Apply_Failed", params);
            } else
                szMsg = res.getString("JPanelSnmpSettings_SNMP_Apply_Failed");
            Message.show(this, szMsg + " " + e.getMessage());
            return false;
        } catch (ExceptionAsmpRequestFailed e1) {
            m_nErrorStatus = e1.getErrorCode();
            logError(e1.getMessage(), e1);
            String szMsg = res.getString("JPanelSnmpSettings_SNMP_Apply_Failed");
            Message.show(this, szMsg + " " + e1.getMessage());
            return false;
        }
        catch (Exception e2) {
            Message.show(this, e2.getMessage());
            return false;
        }
    }

    /**
     * Checks fields in a fixed order and throws at the first problem, so the name error wins over
     * the others. Name and contact are checked with bounds 0 and 255 and a true flag, and each
     * community with bounds 1 and 64.
     */
    private void validateInputFields() throws ExceptionInvalidArgument {
        validateString(m_jtfName, m_jLabelName, 0, 255, true);
        String name = m_jtfName.getText();
        int id = m_acController.getApplianceInfo().getID();
        try {
            // A name is rejected when AppliancesDb reports it for this appliance id or ServersDb
            // reports it at all. Focus moves to the name field before the throw, so the caller's
            // message appears with the field ready for correction.
            if (AppliancesDb.isNameDefined(id, name)
                    || ServersDb.isNameDefined(name)) {
                m_jtfName.requestFocus();
                String msg = res.getString("JPanelSnmpSettings_Name_Exists");
                throw new ExceptionInvalidArgument(msg);
            }
        } catch (ExceptionRequestFailed e) {
            Trace.logError(CNAME, "validateInputFields(): can't read appliances db", e);
        }
        validateString(m_jtfContact, m_jLabelContact, 0, 255, true);
        validateString(m_jtfRead, m_jLabelRead, 1, 64);
        validateString(m_jtfWrite, m_jLabelWrite, 1, 64);
        validateString(m_jtfTrap, m_jLabelTrap, 1, 64);
    }

    /**
     * Creates fresh listener instances on every call; it is meant to follow removeEventListeners,
     * as initialize does.
     */
    private void addEventListeners() {
        snmpSettingsItemListener = new SnmpSettingsItemListener();
        m_jcbEnableSnmp.addItemListener(snmpSettingsItemListener);
        // Insert and remove edits mark the panel modified; changedUpdate is left empty because it
        // reports attribute changes, which do not alter a plain text field's content.
        docListener = new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                setIsModified(true);
            }

            public void removeUpdate(DocumentEvent e) {
                setIsModified(true);
            }

            public void changedUpdate(DocumentEvent e) {
            }
        };
        
        // The name field gets its own listener, which pushes each edit to the appliance and sets
        // the modified state through the controller instead of setIsModified.
        m_jtfName.getDocument().addDocumentListener(new SnmpPanelDocumentListener("SNMP_SYS_NAME"));
        
        m_jtfContact.getDocument().addDocumentListener(docListener);
        m_jtfRead.getDocument().addDocumentListener(docListener);
        m_jtfWrite.getDocument().addDocumentListener(docListener);
        m_jtfTrap.getDocument().addDocumentListener(docListener);
        // Selection changes recompute whether Modify and Delete may be used.
        m_jListManagers.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(final ListSelectionEvent e) {
                        setModifyDeleteAccess(m_jListManagers, m_jbModifyMgr,
                                m_jbDeleteMgr);
                    }
                });
        // Adds and removes on the model also recompute button state, since a dialog add or a
        // delete changes the list without a click in it; contentsChanged is ignored.
        m_dlmManagers.addListDataListener(new ListDataListener() {
                    public void intervalAdded(final ListDataEvent e) {
                        setModifyDeleteAccess(m_jListManagers, m_jbModifyMgr,
                                m_jbDeleteMgr);
                    }

                    public void intervalRemoved(final ListDataEvent e) {
                        setModifyDeleteAccess(m_jListManagers, m_jbModifyMgr,
                                m_jbDeleteMgr);
                    }

                    public void contentsChanged(final ListDataEvent e) {
                    }
                });
        m_jListTrapHosts.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(final ListSelectionEvent e) {
                        setModifyDeleteAccess(m_jListTrapHosts,
                                m_jbModifyTrapHost, m_jbDeleteTrapHost);
                    }
                });
        m_dlmTrapHosts.addListDataListener(new ListDataListener() {
                    public void intervalAdded(final ListDataEvent e) {
                        setModifyDeleteAccess(m_jListTrapHosts,
                                m_jbModifyTrapHost, m_jbDeleteTrapHost);
                    }

                    public void intervalRemoved(final ListDataEvent e) {
                        setModifyDeleteAccess(m_jListTrapHosts,
                                m_jbModifyTrapHost, m_jbDeleteTrapHost);
                    }

                    public void contentsChanged(final ListDataEvent e) {
                    }
                });
        m_jbAddMgr.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Add refuses once the list holds MAX_MANAGERS entries: after the fourth
                        // address a further click shows the maximum message instead of opening the
                        // dialog.
                        if (m_dlmManagers.size() < MAX_MANAGERS) {
                            addActionPerformed(MANAGER_DIALOG_TITLE,
                                    "IDH_ADD_MODIFY_ALLOWABLE_MANAGERS",
                                    m_dlmManagers);
                        } else {
                            String szMsg = res
                                    .getString("JPanelSnmpSettings_The_maximum_number_of");
                            Message.show(JPanelSnmpSettings.this, szMsg);
                        }
                    }
                });
        // Modify and Delete share one handler each for both lists, parameterized by the list, its
        // model, the dialog title and the help id.
        m_jbModifyMgr.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        modifyActionPerformed(MANAGER_DIALOG_TITLE,
                                "IDH_ADD_MODIFY_ALLOWABLE_MANAGERS",
                                m_jListManagers, m_dlmManagers);
                    }
                });
        m_jbDeleteMgr.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        deleteActionPerformed(m_jListManagers, m_dlmManagers);
                    }
                });
        m_jbAddTrapHost.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Same limit check as the manager Add button, using MAX_TRAP_HOSTS and its
                        // own message.
                        if (m_dlmTrapHosts.size() < MAX_TRAP_HOSTS) {
                            addActionPerformed(TRAP_HOST_DIALOG_TITLE,
                                    "IDH_ADD_MODIFY_TRAP_DESTINATION",
                                    m_dlmTrapHosts);
                        } else {
                            String szMsg = res
                                    .getString("JPanelSnmpSettings_The_maximum_number_of1");
                            Message.show(JPanelSnmpSettings.this, szMsg);
                        }
                    }
                });
        m_jbModifyTrapHost.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        modifyActionPerformed(TRAP_HOST_DIALOG_TITLE,
                                "IDH_ADD_MODIFY_TRAP_DESTINATION",
                                m_jListTrapHosts, m_dlmTrapHosts);
                    }
                });
        m_jbDeleteTrapHost.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        deleteActionPerformed(m_jListTrapHosts, m_dlmTrapHosts);
                    }
                });
    }

    /**
     * The checkbox and shared document listeners are removed through their saved references and
     * the references cleared; for both lists, both models and all six buttons every listener
     * returned by the getter is removed.
     */
    private void removeEventListeners() {
        logInfo("removeEventListeners() was called.");
        if (snmpSettingsItemListener != null) {
            m_jcbEnableSnmp.removeItemListener(snmpSettingsItemListener);
            snmpSettingsItemListener = null;
        }

        if (docListener != null) {
            m_jtfContact.getDocument().removeDocumentListener(docListener);
            m_jtfRead.getDocument().removeDocumentListener(docListener);
            m_jtfWrite.getDocument().removeDocumentListener(docListener);
            m_jtfTrap.getDocument().removeDocumentListener(docListener);
            docListener = null;
        }
        ListSelectionListener[] listSelectionListener = m_jListManagers
                .getListSelectionListeners();
        for (int i = 0; i < listSelectionListener.length; i++)
            m_jListManagers.removeListSelectionListener(listSelectionListener[i]);
        ListDataListener[] listDataListener = m_dlmManagers
                .getListDataListeners();
        for (int i = 0; i < listDataListener.length; i++)
            m_dlmManagers.removeListDataListener(listDataListener[i]);
        listSelectionListener = m_jListTrapHosts.getListSelectionListeners();
        for (int i = 0; i < listSelectionListener.length; i++)
            m_jListTrapHosts.removeListSelectionListener(listSelectionListener[i]);
        listDataListener = m_dlmTrapHosts.getListDataListeners();
        for (int i = 0; i < listDataListener.length; i++)
            m_dlmTrapHosts.removeListDataListener(listDataListener[i]);
        ActionListener[] actionListeners = m_jbAddMgr.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbAddMgr.removeActionListener(actionListeners[i]);
        actionListeners = m_jbModifyMgr.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbModifyMgr.removeActionListener(actionListeners[i]);
        actionListeners = m_jbDeleteMgr.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbDeleteMgr.removeActionListener(actionListeners[i]);
        actionListeners = m_jbAddTrapHost.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbAddTrapHost.removeActionListener(actionListeners[i]);
        actionListeners = m_jbModifyTrapHost.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbModifyTrapHost.removeActionListener(actionListeners[i]);
        actionListeners = m_jbDeleteTrapHost.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbDeleteTrapHost.removeActionListener(actionListeners[i]);
    }

    // Enables or disables the Modify and Delete buttons in the Allowable
    // Managers and Trap Destinations panels according to the list selection.
    private void setModifyDeleteAccess(JList list, JButton modifyButton,
            JButton deleteButton) {
        // Modify needs exactly one selected row and Delete at least one; with two rows selected,
        // Modify is off and Delete is on.
        int[] indices = list.getSelectedIndices();
        modifyButton.setEnabled(indices.length == 1);
        deleteButton.setEnabled(indices.length > 0);
    }

    /**
     * A fresh dialog is built for each click and the live model is handed to showAdd. Any
     * exception is logged and reported with a generic add-failed message.
     */
    private void addActionPerformed(String szTitle, String helpId,
            DefaultListModel dlm) {
        try {
            m_jDialogNewIpAddress = new JDialogNewIpAddress(this);
            m_jDialogNewIpAddress.setTitle(szTitle);
            m_jDialogNewIpAddress.setHelpId(helpId);
            m_jDialogNewIpAddress.showAdd(dlm);
        } catch (Exception e) {
            logError(
                    "Exception while attempting to add IP Address.  "
                            + e.getMessage(), e);
            Message.show(this, res
                    .getString("JPanelSnmpSettings_IP_Address_Add_Failed"));
        }
    }

    private void modifyActionPerformed(String szTitle, String helpId,
            JList jList, DefaultListModel dlm) {
        try {
            m_jDialogNewIpAddress = new JDialogNewIpAddress(this);
            m_jDialogNewIpAddress.setTitle(szTitle);
            m_jDialogNewIpAddress.setHelpId(helpId);

            // The selection is checked after the dialog is built: none selected and more than one
            // selected each show their own message, and only a single selection opens the dialog
            // with that row's index.
            int[] indices = jList.getSelectedIndices();
            String szMsg = null;
            if (indices.length == 0) {
                szMsg = res.getString("JPanelSnmpSettings_Please_select_the_IP");
                Message.show(this, szMsg);
            } else if (indices.length > 1) {
                szMsg = res.getString("JPanelSnmpSettings_Please_select_a");
                Message.show(this, szMsg);
            } else
                m_jDialogNewIpAddress.showModify(dlm, indices[0]);
        } catch (Exception e) {
            logError(
                    "Exception while attempting to modify IP Address.  "
                            + e.getMessage(), e);
            Message.show(this, res
                    .getString("JPanelSnmpSettings_IP_Address_Modify_Failed"));
        }
    }

    private void deleteActionPerformed(JList jList, DefaultListModel dlm) {
        // An empty selection shows a message; otherwise the confirmation text is chosen by whether
        // one or several rows are selected.
        int[] indices = jList.getSelectedIndices();
        String szMsg = null;
        if (indices.length == 0) {
            szMsg = res.getString("JPanelSnmpSettings_Please_select_the_IP1");
            Message.show(this, szMsg);
        } else {
            if (indices.length == 1) {
                szMsg = res
                        .getString("JPanelSnmpSettings_Delete_selected_IP");
            } else {
                szMsg = res
                        .getString("JPanelSnmpSettings_Delete_selected_IPn");
            }
            int n = JOptionPaneFixedSize.showConfirmDialog(
                    this, szMsg, res
                            .getString("JPanelSnmpSettings_Confirm_Deletion"),
                    JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                // Rows are removed from the highest index down so earlier removals do not shift
                // later ones. With [a,b,c,d,e] and indices {1,3}, removing 3 then 1 leaves
                // [a,c,e]; removing 1 first would shift e to index 3 and delete it instead of d.
                Arrays.sort(indices);
                for (int i = indices.length - 1; i >= 0; i--) {
                    dlm.removeElementAt(indices[i]);
                }
                // The panel is marked modified only when the user confirmed the deletion.
                setIsModified(true);
            }
        }
    }

    // Sets the error label and the focus to the field that the appliance's
    // SNMP agent reported as having an invalid value.
    private void setErrorFieldFocus(Object[] oids, int index) {
        // Callers pass the agent's 1-based error index minus one; an index of 0 or beyond the
        // array becomes out of range here, so no field is chosen and the generic failure message
        // is used.
        if (index > -1 && index < oids.length) {
            // The oid at the failing position is matched against each known object; the matching
            // label's text becomes the error label and its field or list takes focus.
            if (oids[index].equals("valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0")) {
                m_szErrorLabel = m_jcbEnableSnmp.getText();
                m_jcbEnableSnmp.requestFocus();
            } else if (oids[index].equals("mib-2.system.sysName.0")) {
                m_szErrorLabel = m_jLabelName.getText();
                m_jtfName.requestFocus();
            } else if (oids[index].equals("mib-2.system.sysContact.0")) {
                m_szErrorLabel = m_jLabelContact.getText();
                m_jtfContact.requestFocus();
            } else if (oids[index].equals("valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0")) {
                m_szErrorLabel = m_jLabelRead.getText();
                m_jtfRead.requestFocus();
            } else if (oids[index].equals("valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0")) {
                m_szErrorLabel = m_jLabelWrite.getText();
                m_jtfWrite.requestFocus();
            } else if (oids[index].equals("valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0")) {
                m_szErrorLabel = m_jLabelTrap.getText();
                m_jtfTrap.requestFocus();
            } else if (oids[index]
                    .equals("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress")) {
                m_szErrorLabel = m_jLabelManagers.getText();
                m_jListManagers.requestFocus();
            } else if (oids[index]
                    .equals("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress")) {
                m_szErrorLabel = m_jLabelTrapHosts.getText();
                m_jListTrapHosts.requestFocus();
            } else {
                // An oid not in this list leaves no label and logs the index.
                m_szErrorLabel = null;
                logError("Unknown error index=" + index);
            }
            // The chosen label text is passed through removeColon before the caller embeds it in
            // the failure message.
            m_szErrorLabel = removeColon(m_szErrorLabel);
        }
    }

    /**
     * Any checkbox toggle marks the panel modified, including toggling it back to the loaded
     * state.
     */
    class SnmpSettingsItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            setIsModified(true);
        }
    }
    
    /**
     * Pushes the full text of one field to a named appliance property on every edit, and lets the
     * appliance's answer decide the modified state.
     */
    class SnmpPanelDocumentListener implements DocumentListener {
        
        /**
         * Name of the appliance property this listener writes, set once by the constructor.
         */
        String m_propertyName;
    
        SnmpPanelDocumentListener(String name) {
            m_propertyName = name;
        }
        
        /**
         * Reads the whole document on each event, so typing one character sends the complete new
         * text, not just that character.
         */
        void setValue(DocumentEvent e) {
            // Skip pushing when the text came from a load (m_inUpdate) or when m_nState is UNINITIALIZED.
            if (!m_inUpdate && m_nState != UNINITIALIZED) { 
                
                // The previous flag value is saved and m_inUpdate set so that a property change
                // raised by setAmpValue does not reach the appliance listener, which would call
                // setText on this document while it is still notifying listeners; Swing does not
                // allow a document to be changed from inside its own notification.
                boolean oldUpdate = m_inUpdate;
                m_inUpdate = true;
                
                try {
                    Appliance a = m_acController.getAppliance();
                    Document doc = e.getDocument();
                    String value = doc.getText(0, doc.getLength());
                    // The boolean returned by setAmpValue becomes this panel's modified flag and
                    // is forwarded unchanged to the controller.
                    m_bIsModified = a.setAmpValue(m_propertyName, value);
                    m_acController.setModified(m_bIsModified);
                } catch (BadLocationException ex) {
                    // A failure to read the document text is only logged; the property keeps its
                    // previous value.
                    Trace.logError("AVR AMP panel", "Failed to update property for: "+m_propertyName);
                } finally {
                    // The flag is cleared only if it was clear on entry, so an outer update that
                    // set it keeps it set.
                    if (!oldUpdate) m_inUpdate = false;
                }
                
            }
        }        
        
        /**
         * Unlike the shared docListener, changedUpdate also pushes the value.
         */
        public void changedUpdate(DocumentEvent e) {
            setValue(e);            
        }

        public void insertUpdate(DocumentEvent e) {
            setValue(e);
        }

        public void removeUpdate(DocumentEvent e) {
            setValue(e);
        }
        
    }
}
