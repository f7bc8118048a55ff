package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.util.Message;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Authentication Settings panel
 */
public class JPanelAuthSettings extends JPanelAmpPanel
{
    /**
     * Shared by every instance; supplies all labels and messages, and the method names that
     * setValueAt and swapIndices compare against to find the LDAP and local rows.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Res");
    /**
     * Display names for the method column, looked up by the same row position used for
     * m_authMethods; filled by getAuthenticationTable from the MIB enumeration of the table index.
     */
    private MibEnumObject[] m_authMethodEnum = null;

    // Rows of the local and ldap methods in m_authMethods
    private static int METHOD_LOCAL_INDEX = 0;
    /**
     * The code indexes m_authMethods by these fixed positions, so it relies on the device table
     * listing the local method in row 0 and LDAP in row 1.
     */
    private static int METHOD_LDAP_INDEX = 1;

    // Columns of m_authMethods: method index and method order
    private static int METHOD_NAME_INDEX = 0;
    /**
     * In the order column, setValueAt and swapIndices use 0 for LDAP turned off and 1 or 2 for
     * first or second place.
     */
    private static int METHOD_INDEX_INDEX = 1;

    /**
     * Values cached under the controller key LDAP_AUTH_ENABLED; once one is stored,
     * getLdapStateAndShowParms reads it instead of querying the licensed options.
     */
    private static final String LDAP_TRUE = "true";
    private static final String LDAP_FALSE = "false";
    /**
     * True when the LDAP licensed option is on; decides whether the table shows two rows, which
     * card is shown and whether applyValues writes anything.
     */
    private boolean m_bLdapEnabled = false;
    /**
     * Remembers whether LDAP parameters and listeners have been loaded, so onSetActive loads them
     * once when LDAP turns on after initialize.
     */
    private boolean m_bLdapWasEnabled = false;
    /**
     * Set as a side effect of AuthTableModel.getValueAt reading the order column; false makes
     * validateInputFields skip every check and applyValues write only the two order values.
     */
    private boolean m_bLdapSelected = false;
    /**
     * Static, so one value is shared by every instance of this panel. Set by the server-tab
     * validation according to whether a secondary address is typed; applyValues then adds the
     * secondary port leaf.
     */
    private static boolean m_bSecondaryPortChange = false;
    /**
     * Guard read by the tab ChangeListener: while false, tab changes made by code do not run
     * m_jtbLdapParms_stateChanged, which keeps the revert logic from calling itself.
     */
    private boolean m_bChangePanel = true;

    /**
     * Both hold 1, 2 or 3 for basic, attribute or group mode, as computed by getQueryModeTypes
     * from the radio buttons.
     */
    private Integer m_queryModeAppliance;
    private Integer m_queryModeServer;

    /**
     * 1 for the plain LDAP radio button, 2 for the secure one; set by getAccessTypes just before
     * applyValues writes them.
     */
    private Integer m_priAccessType;
    private Integer m_secAccessType;
    /**
     * Created in setTableProperties; getLdapStateAndShowParms and getAuthenticationTable call
     * fireTableDataChanged on it, so it must exist before either runs.
     */
    private AuthTableModel m_tmAuthTableModel;
    /**
     * Rows from the device authentication table, each holding method index and order; null until
     * getAuthenticationTable succeeds, and the model reports zero rows while it is null. The order
     * cells are changed in place by setValueAt and swapIndices and read back by applyValues.
     */
    private InterfaceValueObject[][] m_authMethods = null;
    private DocumentListener m_docListener = null;
    private ChangeListener m_tabChangeListener = null;
    /**
     * Card names for the CardLayout of m_jpBottomPanel, used as keys only: the first maps to an
     * empty panel, the second to the LDAP tab pane.
     */
    private static final String LDAP_NOT_ENABLED = "Ldap not enabled";
    private static final String LDAP_ENABLED = "Ldap enabled";
    /**
     * Standard ports for LDAP and LDAP over TLS, written into a server's port field when the
     * matching access radio button is clicked.
     */
    private static String DEFAULT_LDAP_ACCESS = "389";
    private static String DEFAULT_LDAPS_ACCESS = "636";
    /**
     * Upper limit on characters used by the name-value, password and group container checks.
     */
    private static int DEFAULT_MAX_LDAP_FIELD_LENGTH = 256;
    
	/**
	 * Tab whose fields onKillActive validates; updated at the end of every handled tab change to
	 * the tab actually left showing.
	 */
	protected int m_nLastTabIndex;
	protected JPanel m_jpCurrentPanel;
	/**
	 * Must match the order in which jbInit adds the server, search and query panels to
	 * m_jtbLdapParms.
	 */
	protected static final int SERVER_TAB_INDEX = 0;
	protected static final int SEARCH_TAB_INDEX = 1;
	protected static final int QUERY_TAB_INDEX = 2;
	/**
	 * Read by the table model only while LDAP is licensed and its order is 0: true keeps the
	 * turned-off LDAP row displayed first, false second. Set by setValueAt when LDAP is unchecked
	 * and by swapIndices.
	 */
	private boolean m_bSwapIndex = false;

    /**
     * The constructor body issues no device requests; data is loaded later by initialize. A
     * failure while laying out is logged and rethrown as ExceptionConstructorFailed carrying the
     * same message.
     */
    public JPanelAuthSettings(final AmpControllerAvr avrController)
        throws ExceptionConstructorFailed
    {
        super(avrController,
                res.getString("IDS_Authentication"), //name
                res.getString("IDS_Global") + " - " + 
                res.getString("IDS_Authentication"),  //title
                res.getString("IDS_Specify_auth"), //description
                "IDH_SETTINGS_AUTHENTICATION"); //help_keyword

        // Icons are loaded before the try block from resources located next to the AvrNmmInterface
        // class.
        ImageIcon upIcon = new ImageIcon(AvrNmmInterface.class.getResource("uparrow.gif"));
        ImageIcon downIcon = new ImageIcon(AvrNmmInterface.class.getResource("downarrow.gif"));

        // Creates and attaches the table model and its selection listener before jbInit puts the
        // table into its scroll pane; later data loads fire events on this model.
        setTableProperties();
        
        try {
            jbInit();

            // Setting both preferred and minimum size keeps GridBagLayout from shrinking the table
            // viewport below this size when space is short.
            m_jspAuthModeScrollPane.getViewport().setPreferredSize(
                    new Dimension(175, 36));
            m_jspAuthModeScrollPane.getViewport().setMinimumSize(
                    new Dimension(175, 36));
            m_jbUp.setIcon(upIcon);
            // Both reorder buttons start disabled; setButtonEnabled turns one on once a row is
            // selected in a two-row table.
            m_jbUp.setEnabled(false);
            m_jbUp.setMargin(new Insets(0, 0, 0, 0));
            m_jbDown.setIcon(downIcon);
            m_jbDown.setEnabled(false);
            m_jbDown.setMargin(new Insets(0, 0, 0, 0));

        }
        catch (Exception e)
        {
            // Covers every failure from jbInit, including missing resource keys, converting it to
            // the constructor's declared exception after logging.
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Builds the component tree: the method table with reorder buttons on top, and below it a
     * CardLayout panel whose enabled card is a three-tab pane for server, search and query
     * parameters. It only sets layout, text, borders and button grouping; no listeners are
     * attached here.
     */
    void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        border2 = BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140));
        m_tbPrimaryBorder = new TitledBorder(BorderFactory.createEmptyBorder(),
                "");
        m_tbAuthModeBorder = new TitledBorder("");
        m_tbSecondaryBorder = new TitledBorder("");
        m_rbgLdapQueryBorder = new TitledBorder("");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
                Color.white, new Color(148, 145, 140)),
                res.getString("IDS_LDAP_Parameters"));
        border3 = BorderFactory.createCompoundBorder(titledBorder1,
                BorderFactory.createEmptyBorder(0, 12, 12, 12));
        setLayout(gridBagLayout1);
        m_jpMainPanel.setLayout(m_gridBagLayout2);
        m_jpAuthModePanel.setLayout(m_gridBagLayout4);
        m_jpAuthModePanel.setBorder(m_tbAuthModeBorder);
        m_tbAuthModeBorder.setTitle(res.getString("IDS_AuthSettings"));
        m_jpAuthModesAndSettings.setLayout(gridBagLayout3);
        m_jpAuthSettingControls.setLayout(gridBagLayout2);
        m_jlReorder.setText(res.getString("IDS_Reorder"));
        m_jlReorder.setVerticalAlignment(SwingConstants.CENTER);
        m_jpReorderPanel.setLayout(m_gridBagLayout6);
        m_jpMainPanel.setBorder(null);
        setOpaque(true);
        // The bottom panel switches between cards instead of hiding components, so the LDAP tab
        // pane keeps its state while the empty card is shown.
        m_jpBottomPanel.setLayout(m_clLdapParmsLayoutManager);
        m_jpBottomPanel.setBorder(null);
        m_jpLdapServerPanel.setBorder(null);
        m_jpLdapSearchPanel.setBorder(null);
        m_jlPrimaryServer.setHorizontalAlignment(SwingConstants.CENTER);
        m_jlPrimaryServer.setHorizontalTextPosition(SwingConstants.TRAILING);
        m_jlSecondaryServer.setHorizontalAlignment(SwingConstants.CENTER);
        // The empty card is added first, and CardLayout shows its first card until
        // getLdapStateAndShowParms picks one.
        m_jpBottomPanel.add(new JPanel(), LDAP_NOT_ENABLED);
        m_jpBottomPanel.add(m_jtbLdapParms, LDAP_ENABLED);
        m_jtbLdapParms.setTabPlacement(JTabbedPane.TOP);
        m_jtbLdapParms.setBorder(border3);
        m_jrbPrimaryLdap.setHorizontalAlignment(SwingConstants.CENTER);
        m_jrbPrimaryLdap.setHorizontalTextPosition(SwingConstants.RIGHT);
        m_jrbPrimaryLdap.setText(res.getString("IDS_Ldap"));
        m_jlPortId.setHorizontalTextPosition(SwingConstants.RIGHT);
        m_jlPortId.setText(res.getString("IDS_Port_ID") + ":");
        m_jlPortId.setVerticalTextPosition(SwingConstants.CENTER);
        m_jpLdapServerPanel.setLayout(m_gridBagLayout3);
        m_jrbSecondaryLdap.setText(res.getString("IDS_Ldap"));
        m_jrbPrimaryLdaps.setText(res.getString("IDS_Secure_Ldap"));
        m_jlDomainName.setHorizontalTextPosition(SwingConstants.RIGHT);
        m_jlDomainName.setText(res.getString("IDS_IP_Address") + ":");
        m_jlDomainName.setVerticalTextPosition(SwingConstants.CENTER);
        m_jlFiller11.setText("");
        m_jlSecondaryServer.setText(res.getString("IDS_Secondary_Server"));
        m_jlAccess.setHorizontalTextPosition(SwingConstants.RIGHT);
        m_jlAccess.setText(res.getString("IDS_Access_Type") + ":");
        m_jlAccess.setVerticalTextPosition(SwingConstants.CENTER);
        m_jrbSecondaryLdaps.setText(res.getString("IDS_Secure_Ldap"));
        m_jlPrimaryServer.setPreferredSize(new Dimension(85, 18));
        m_jlPrimaryServer.setText(res.getString("IDS_Primary_Server"));
        m_jlSearchBase.setText(res.getString("IDS_Search_Base") + ":");
        m_jlSearchPasswd.setText(res.getString("IDS_Search_Password") + ":");
        m_jlSearchDN.setText(res.getString("IDS_Search_DN") + ":");
        m_jpLdapSearchPanel.setLayout(gridBagLayout4);
        m_jpLdapSearchPanel.setAlignmentX((float) 0.5);
        m_jlUidMask.setText(res.getString("IDS_UID_Mask") + ":");
        m_jpLdapQueryPanel.setLayout(gridBagLayout6);
        m_jlQueryModeAppl.setIconTextGap(4);
        
        // The branded appliance and server names fill argument 0 of each query-mode label pattern;
        // the same one-element array is reused for the server label below.
        Object[] tmpArg = new Object[1];
        tmpArg[0] = AVWorksBranding.getApplianceName(true).toString();
        String str = java.text.MessageFormat.format(res.getString("IDS_Query_Mode_App"), tmpArg); 
        m_jlQueryModeAppl.setText(str + ":");
        m_jpQueryModeAdmin.setLayout(gridBagLayout5);
        m_jrbBasicAdmin.setText(res.getString("IDS_Basic"));
        m_jrbAttributeAdmin.setText(res.getString("IDS_Attribute"));
        m_jrbGroupModeAdmin.setText(res.getString("IDS_Group"));
        m_jlGCMask.setText(res.getString("IDS_Group_Container_Mask") + ":");
        m_jlTargetMask.setText(res.getString("IDS_Target_Mask") + ":");
        m_jlAccessCntl.setText(res.getString("IDS_Access_Control_Attribute") + ":");
        m_jlQueryModeComp.setHorizontalAlignment(SwingConstants.LEFT);
        
        tmpArg[0] = AVWorksBranding.getServerName(true).toString();
        str = java.text.MessageFormat.format(res.getString("IDS_Query_Mode_Server"), tmpArg);
        m_jlQueryModeComp.setText(str + ":");
        m_jlQueryModeComp.setVerticalAlignment(SwingConstants.CENTER);  
        jm_jpQueryModeComputer.setLayout(gridBagLayout7);
        m_jrbGroupModeUser.setText(res.getString("IDS_Group"));
        m_jrbAttributeUser.setText(res.getString("IDS_Attribute"));
        m_jrbBasicAdmin1.setText(res.getString("IDS_Basic"));
        m_jlGroupContainer.setText(res.getString("IDS_Group_Container") + ":");
        m_jpPrimaryAccess.setLayout(gridBagLayout8);
        m_jpSecondaryAccess.setLayout(gridBagLayout9);

        this.m_jpAuthModePanel.add(m_jpAuthModesAndSettings, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The viewport takes the table background colour so the area below the rows matches the
        // table.
        this.m_jspAuthModeScrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
        this.m_jpAuthModesAndSettings.add(m_jspAuthModeScrollPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));
        this.m_jpAuthModesAndSettings.add(m_jpAuthSettingControls,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.m_jpAuthSettingControls.add(m_jpReorderPanel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.m_jspAuthModeScrollPane.getViewport().add(m_jtAuthModeTable, null);
        this.m_jpReorderPanel.add(m_jlReorder,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        this.m_jpReorderPanel.add(m_jbUp, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.m_jpReorderPanel.add(m_jbDown, 
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.m_jpMainPanel.add(m_jpAuthModePanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.add(m_jpMainPanel, 
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The bottom card panel gets weight 1.0 in both directions, so the LDAP tabs take extra
        // height while the method table row above keeps its size.
        this.getContentPane().add(m_jpBottomPanel, 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        this.m_jpLdapServerPanel.add(m_jlFiller11,
                new GridBagConstraints(1, 1, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.m_jpLdapServerPanel.add(m_jlPrimaryServer, 
                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.m_jpLdapServerPanel.add(m_jlSecondaryServer, 
                new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.m_jpLdapServerPanel.add(m_jlDomainName,
                new GridBagConstraints(1, 2, 1, 1, 0.1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 5), 0, 0));
        this.m_jpLdapServerPanel.add(m_jtPrimaryDN,
                new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.m_jpLdapServerPanel.add(m_jtSecondaryDN, 
                new GridBagConstraints(3, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 12), 0, 0));
        this.m_jpLdapServerPanel.add(m_jlPortId,
                new GridBagConstraints(1, 3, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapServerPanel.add(m_jtPrimaryPort, 
                new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        this.m_jpLdapServerPanel.add(m_jtSecondaryPort,
                new GridBagConstraints(3, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 12), 0, 0));
        this.m_jpLdapServerPanel.add(m_jlAccess, 
                new GridBagConstraints(1, 4, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 5), 0, 0));
        this.m_jpLdapServerPanel.add(m_jpPrimaryAccess, 
                new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 5), 0, 0));
        this.m_jpPrimaryAccess.add(m_jrbPrimaryLdap, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 4, 5, 0), 0, 0));
        this.m_jpPrimaryAccess.add(m_jrbPrimaryLdaps,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 9), 0, 0));
        this.m_jpLdapServerPanel.add(m_jpSecondaryAccess, 
                new GridBagConstraints(3, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.m_jpSecondaryAccess.add(m_jrbSecondaryLdap,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 8, 5, 0), 0, 0));
        this.m_jpSecondaryAccess.add(m_jrbSecondaryLdaps,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 9), 0, 0));
        // Tabs are added as server, search, query, giving the indices 0, 1 and 2 that
        // SERVER_TAB_INDEX, SEARCH_TAB_INDEX and QUERY_TAB_INDEX rely on.
        this.m_jtbLdapParms.add(m_jpLdapServerPanel, res.getString("IDS_Server_Parameters"));
        this.m_jpLdapSearchPanel.add(m_jlSearchDN, 
                new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 2, 5), 0, 0));
        this.m_jpLdapSearchPanel.add(m_jlSearchPasswd, 
                new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapSearchPanel.add(m_jlSearchBase,
                new GridBagConstraints(0, 2, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapSearchPanel.add(m_jlUidMask, 
                new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapSearchPanel.add(m_jtSearchDN, 
                new GridBagConstraints(1, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 12), 0, 0));
        this.m_jpLdapSearchPanel.add(m_jtSearchPasswd,
                new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        this.m_jpLdapSearchPanel.add(m_jtSearchBase, 
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        this.m_jpLdapSearchPanel.add(m_jtUidMask, 
                new GridBagConstraints(1, 3, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        this.m_jtbLdapParms.add(m_jpLdapSearchPanel, res.getString("IDS_Search_Parameters"));
        this.m_jtbLdapParms.add(m_jpLdapQueryPanel, res.getString("IDS_Query_Parameters"));
        this.m_jpLdapQueryPanel.add(m_jlQueryModeAppl,
                new GridBagConstraints(0, 0, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jpQueryModeAdmin, 
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(2, 5, 2, 12), 0, 0));
        this.m_jpQueryModeAdmin.add(m_jrbBasicAdmin, 
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
        this.m_jpQueryModeAdmin.add(m_jrbAttributeAdmin,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
        this.m_jpQueryModeAdmin.add(m_jrbGroupModeAdmin, 
                new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jlGCMask, 
                new GridBagConstraints(0, 4, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jtAppMask, 
                new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jlTargetMask,
                new GridBagConstraints(0, 5, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jtTargetMask, 
                new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jlAccessCntl, 
                new GridBagConstraints(0, 6, 1, 1, 0.01, 0.01, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jtAccessCntl, 
                new GridBagConstraints(1, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jlQueryModeComp,
                new GridBagConstraints(0, 2, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(jm_jpQueryModeComputer, 
                new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        this.jm_jpQueryModeComputer.add(m_jrbAttributeUser,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        this.jm_jpQueryModeComputer.add(m_jrbBasicAdmin1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        this.jm_jpQueryModeComputer.add(m_jrbGroupModeUser, 
                new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jlGroupContainer,
                new GridBagConstraints(0, 3, 1, 1, 0.01, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 2, 5), 0, 0));
        this.m_jpLdapQueryPanel.add(m_jtGroupContainer,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 12), 0, 0));
        // Each ButtonGroup makes its radio buttons mutually exclusive: one pair per server for
        // access type, and one triple each for appliance and server query mode.
        this.m_rbgPrimaryAccess.add(m_jrbPrimaryLdap);
        this.m_rbgPrimaryAccess.add(m_jrbPrimaryLdaps);
        this.m_rbgSecondaryAccess.add(m_jrbSecondaryLdap);
        this.m_rbgSecondaryAccess.add(m_jrbSecondaryLdaps);
        this.m_rbgQueryModeAdmin.add(m_jrbBasicAdmin);
        this.m_rbgQueryModeAdmin.add(m_jrbAttributeAdmin);
        this.m_rbgQueryModeAdmin.add(m_jrbGroupModeAdmin);
        this.m_rbgQueryModeUser.add(m_jrbBasicAdmin1);
        this.m_rbgQueryModeUser.add(m_jrbAttributeUser);
        this.m_rbgQueryModeUser.add(m_jrbGroupModeUser);
        
        // Starting on the server tab with m_nLastTabIndex and m_jpCurrentPanel set to match means
        // the first validation targets the server fields and the tab handler's null check on
        // m_jpCurrentPanel passes.
        this.m_jtbLdapParms.setSelectedComponent(m_jpLdapServerPanel);
        m_nLastTabIndex = SERVER_TAB_INDEX;
        m_jpCurrentPanel = this.m_jpLdapServerPanel;
        
    }

    //
    // Panel callbacks
    //
    
    /**
     * called before moving from this panel, or for apply, ok... this does validation
     */
    public boolean onKillActive() 
    {
        // Returns true when validation of the last shown tab fails, so callers, including the tab
        // handler, stay where they are; returns false when the fields pass or the panel is not in
        // state READY.
        logInfo("onKillActive() was called.");
        
        // Fields are validated only in state READY. In any other state, leaving is allowed without
        // checks.
        if (m_nState == READY)
        {
            // Only fields of m_nLastTabIndex are checked here; the fields of a tab are checked
            // when that tab is the one being left.
            try
            {
                // only check the fields of the current tab
                validateInputFields(m_nLastTabIndex);
            }
            catch (ExceptionInvalidArgument e)
            {
                // An empty message shows no dialog but the move is still refused.
                if(e.getMessage().length() != 0)
                	Message.show(this, e.getMessage());
                return true;
            }
            catch (ExceptionRequestFailed e)
            {
               // Thrown with an empty message when an address field reports invalid data; the move
               // is refused without a dialog.
               return true;
            }
            catch (Exception e)
            {
                // Any other exception is reported through the controller's exception display and
                // also refuses the move.
                m_acController.showException(null,
                        getTraceContext(), 
                        "", 
                        e);
                return true;
            }
        }
        else 
            return false; // not moving page.
        
        // Validation passed in state READY.
        return false; 

    }
    
    /**
     * called before moving to this panel (next/back), or for apply, ok...
     */
    public boolean onSetActive()
    {
        // Runs on every visit: refreshes the LDAP license state and card, re-applies the query
        // field rules and reorder button states, and loads LDAP parameters the first time LDAP is
        // seen enabled. Returns false on request failures.
        super.onSetActive();
        try 
        {
            // May read the cached LDAP_AUTH_ENABLED value instead of querying the device.
            getLdapStateAndShowParms();
            if(m_bLdapEnabled)
                enableQueryFields();
            setButtonEnabled();
            
            // only want to do this if ldap is enabled for the first time....
            if (!m_bLdapWasEnabled && m_bLdapEnabled)
            {
                // Covers LDAP becoming licensed after initialize returned early; updating
                // m_bLdapWasEnabled stops a second load on later visits.
                getLdapParmsAndAddListeners();
                m_bLdapWasEnabled = m_bLdapEnabled;
            }
            return true;
        }
           
        catch (ExceptionSnmpRequestFailed e)
        {
            // Stores the request's error code in m_nErrorStatus; the generic catch below leaves it
            // unchanged.
            m_nErrorStatus = e.getErrorCode();
            Trace.logError("AVR AMP panel", e.getMessage(), e);
            return false;
        }
        catch (ExceptionAsmpRequestFailed e) 
        {
            m_nErrorStatus = e.getErrorCode();
            Trace.logError("AVR AMP panel", e.getMessage(), e);
            return false;
        }
        catch (Exception e1)
        {
            Trace.logError("AVR AMP panel", e1.getMessage(), e1);
            return false;
        }
       
    
        
    }

    /**
     * Called for each panel 
     */
    protected boolean initialize()
    {
        // in case listeners are already registered.
        removeEventListeners();
        
        // Loads the license state, then the method table, then, when LDAP is licensed, the LDAP
        // parameters, which also adds the listeners. With LDAP off it returns true without adding
        // any listener.
        try 
        {
            getLdapStateAndShowParms();
            getAuthenticationTable();
            
            // Recorded here so onSetActive can tell a later switch from off to on.
            m_bLdapWasEnabled = m_bLdapEnabled;
            if (!m_bLdapEnabled)
                return true;
            
            getLdapParmsAndAddListeners();
        }
        catch (ExceptionAsmpRequestFailed e) 
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch (Exception e1)
        {
            logError(res.getString("IDS_Unable_to_initialize"), e1);
            return false;
        }
    
        return true;
    }

 
    /**
     * Get ldap parms and add listeners
     * @throws ExceptionAsmpRequestFailed
     * @throws Exception
     */
    private void getLdapParmsAndAddListeners() throws ExceptionAsmpRequestFailed,Exception
    {
        // Reads sixteen LDAP values in one request, copies them into fields and radio buttons,
        // selects the first table row and then attaches listeners. Failures are passed on to the
        // caller unchanged.
        try 
        {        
            // Positions in this array fix the positions read from objects below: 0 to 3 search
            // settings, 4 to 7 names and ports of servers 1 and 2, 8 and 9 access types, 10 and 11
            // query modes, 12 to 15 group and mask fields.
            Object[] leaves = new Object[16];
            leaves[0] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchDN.0";
            leaves[1] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchPasswd.0";
            leaves[2] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchBase.0";
            leaves[3] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchUid.0";
            leaves[4] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.1";
            leaves[5] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.1";
            leaves[6] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.2";
            leaves[7] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.2";
            leaves[8] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.1";
            leaves[9] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.2";
            leaves[10] = "valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeAppliance.0";
            leaves[11] = "valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeServer.0";
            leaves[12] = "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainer.0";
            leaves[13] = "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainerMask.0";
            leaves[14] = "valtarex.ds.dsManagement.dsLdap.dsLdapTargetMask.0";
            leaves[15] = "valtarex.ds.dsManagement.dsLdap.dsLdapAccessControl.0";
    
            // Returns one value object per leaf in the same order; text fields take each value's
            // toString form.
            InterfaceValueObject[] objects = AvrSnmpHelper.getValues(m_acController.getAsmpConnection(),leaves);
            
            m_jtSearchDN.setText(objects[0].toString());
            m_jtSearchPasswd.setText(objects[1].toString());
            m_jtSearchBase.setText(objects[2].toString());
            m_jtUidMask.setText(objects[3].toString());
            m_jtPrimaryDN.setText(objects[4].toString());
            m_jtPrimaryPort.setText(objects[5].toString());
            m_jtSecondaryDN.setText(objects[6].toString());
            m_jtSecondaryPort.setText(objects[7].toString());
            // Access and query-mode values are cast to Integer, so these leaves must come back as
            // integers or a ClassCastException reaches the caller.
            int priAccess =((Integer)objects[8].getValue()).intValue();
            int secAccess =((Integer)objects[9].getValue()).intValue();
            
            // Access type 1 selects plain LDAP; any other value selects the secure button.
            // Example: a primary value of 2 selects m_jrbPrimaryLdaps.
            if (priAccess == 1)
            {
                m_jrbPrimaryLdap.setSelected(true);
                m_jrbPrimaryLdaps.setSelected(false);
            }
            else
            {
                m_jrbPrimaryLdaps.setSelected(true);
                m_jrbPrimaryLdap.setSelected(false);
            }
            
            if (secAccess == 1)
            {
                m_jrbSecondaryLdap.setSelected(true);
                m_jrbSecondaryLdaps.setSelected(false);
            }
            else
            {
                m_jrbSecondaryLdaps.setSelected(true);
                m_jrbSecondaryLdap.setSelected(false);
            }
            
            int qmAppl =((Integer)objects[10].getValue()).intValue();
            int qmSvr =((Integer)objects[11].getValue()).intValue();
            
            m_jtGroupContainer.setText(objects[12].toString());
            m_jtAppMask.setText(objects[13].toString());
            m_jtTargetMask.setText(objects[14].toString());
            m_jtAccessCntl.setText(objects[15].toString());
           
            // Appliance mode 1 also sets the server buttons to basic, 2 selects attribute and any
            // other value selects group; the server block below then sets the server buttons from
            // qmSvr.
            if (qmAppl == 1)
            {
                m_jrbBasicAdmin.setSelected(true);
                m_jrbAttributeAdmin.setSelected(false);
                m_jrbGroupModeAdmin.setSelected(false);
                m_jrbBasicAdmin1.setSelected(true);
                m_jrbAttributeUser.setSelected(false);
                m_jrbGroupModeUser.setSelected(false);
            }
            else if (qmAppl == 2)
            {
                m_jrbBasicAdmin.setSelected(false);
                m_jrbAttributeAdmin.setSelected(true);
                m_jrbGroupModeAdmin.setSelected(false);
            }
            else
            {
                m_jrbBasicAdmin.setSelected(false);
                m_jrbAttributeAdmin.setSelected(false);
                m_jrbGroupModeAdmin.setSelected(true);
            }
            
            // The server buttons follow qmSvr the same way, overriding what the basic branch above
            // chose for them.
            if (qmSvr == 1)
            {
                m_jrbBasicAdmin1.setSelected(true);
                m_jrbAttributeUser.setSelected(false);
                m_jrbGroupModeUser.setSelected(false);
            }
            else if (qmSvr == 2)
            {
                m_jrbBasicAdmin1.setSelected(false);
                m_jrbAttributeUser.setSelected(true);
                m_jrbGroupModeUser.setSelected(false);
            }
            else
            {
                m_jrbBasicAdmin1.setSelected(false);
                m_jrbAttributeUser.setSelected(false);
                m_jrbGroupModeUser.setSelected(true);
            }
            // Applies the editability rules; when the appliance mode is basic this reselects basic
            // for the server mode whatever qmSvr held.
            enableQueryFields();
            
        } 
        catch (ExceptionAsmpRequestFailed e)
        {
            throw e;
        }
        catch (Exception e1)
        {
            throw e1;
        }   
        
        // initialize and then add listeners
        this.m_jtAuthModeTable.addRowSelectionInterval(0, 0);
        // The first row was selected just above so the selection listener sets the reorder
        // buttons; listeners are attached after all fields are filled so those assignments do not
        // call setIsModified.
        addEventListeners();

    }
    
    /**
     * Listener for the tabbed panel
     */
    void m_jtbLdapParms_stateChanged(ChangeEvent e)
    {
		// Runs when the selected tab changes. It validates the tab being left by calling
		// onKillActive; on failure it selects the previous tab again with m_bChangePanel false so
		// that re-selection is not handled a second time, and on success it records the new tab as
		// current. Example: leaving search for query with an empty search base shows a message,
		// selects search again and m_nLastTabIndex stays 1.
		JTabbedPane jtb = this.m_jtbLdapParms;

		Trace.logInfo("AVR AMP panel",
                "Tab selection changed from "
        		+ m_nLastTabIndex
        		+ " to "
        		+ jtb
        		+ ".");
		
		m_bChangePanel = true;

		// The cases differ only in which tab becomes current; each reverts to m_nLastTabIndex on
		// failure.
		switch (jtb.getSelectedIndex())
		{
			case SERVER_TAB_INDEX:
				if (m_jpCurrentPanel != null)
				{

					// Here onKillActive validates m_nLastTabIndex, the tab being left, not the
					// newly selected one.
					if (onKillActive())
					{
						m_bChangePanel = false;
						if (m_nLastTabIndex == SEARCH_TAB_INDEX)
						{
							m_jpCurrentPanel = m_jpLdapSearchPanel;
							this.m_jtbLdapParms.setSelectedIndex(SEARCH_TAB_INDEX);
							m_bChangePanel = true;
						}
						else if (m_nLastTabIndex == QUERY_TAB_INDEX)
						{
							m_jpCurrentPanel = m_jpLdapQueryPanel;
							this.m_jtbLdapParms.setSelectedIndex(QUERY_TAB_INDEX);
							m_bChangePanel = true;
						}
					}
					else
					{	
						// Validation passed, so the newly shown panel becomes current.
						m_jpCurrentPanel = m_jpLdapServerPanel;
						m_nLastTabIndex = SERVER_TAB_INDEX;

					}
				}
				break;

			case SEARCH_TAB_INDEX:
				if (m_jpCurrentPanel != null)
				{

					if (onKillActive())
					{
						m_bChangePanel = false; //can't change
						if (m_nLastTabIndex == SERVER_TAB_INDEX)
						{
							m_jpCurrentPanel = m_jpLdapServerPanel;
							this.m_jtbLdapParms.setSelectedIndex(SERVER_TAB_INDEX);
							m_bChangePanel = true;
						}
						else if (m_nLastTabIndex == QUERY_TAB_INDEX)
						{
							m_jpCurrentPanel = m_jpLdapQueryPanel;
							this.m_jtbLdapParms.setSelectedIndex(QUERY_TAB_INDEX);
							m_bChangePanel = true;
						}
					}
					else
					{	
						m_jpCurrentPanel = m_jpLdapSearchPanel;
						m_nLastTabIndex = SEARCH_TAB_INDEX;
					}
				}
				break;
				
			case QUERY_TAB_INDEX:
				if (m_jpCurrentPanel != null)
				{
					if (onKillActive())
					{
						m_bChangePanel = false;
						if (m_nLastTabIndex == SERVER_TAB_INDEX)
						{
							m_jpCurrentPanel = m_jpLdapServerPanel;
							this.m_jtbLdapParms.setSelectedIndex(SERVER_TAB_INDEX);
							m_bChangePanel = true;
						}
						else if (m_nLastTabIndex == SEARCH_TAB_INDEX)
						{
							m_jpCurrentPanel = m_jpLdapSearchPanel;
							this.m_jtbLdapParms.setSelectedIndex(SEARCH_TAB_INDEX);
							m_bChangePanel = true;
						}
					}
					else
					{
						m_jpCurrentPanel = m_jpLdapQueryPanel;
						m_nLastTabIndex = QUERY_TAB_INDEX;
					}
				}
				break;

			default:
				Trace.logError("AVR AMP panel",
                        "Unknown tab index=" + this.m_jtbLdapParms.getSelectedIndex());
				break;
		}
		// Read after any revert, so it holds the tab actually showing.
		m_nLastTabIndex = this.m_jtbLdapParms.getSelectedIndex();
    }
   
    /** 
     * Called when, either, apply is pressed on a panel or the panel is being 
     * killed.  When ldap is not selected, only the authentication ordering is applied.
     */
    protected boolean applyValues()
    {
        // Builds parallel leaves and values arrays whose length depends on the query mode and on
        // m_bSecondaryPortChange, then sends them in one set call. Returns true on success and
        // false after showing a message on failure.
        int tableIndex = 0;
        String[] leaves;
        Object[] values;
        
        // ldap not enabled, nothing to apply
        if (m_bLdapEnabled == false)
            return true;

        // m_bLdapSelected false, as set when the table last read a zero order or left at its
        // initial value, writes only the two order leaves.
        if (!m_bLdapSelected)
        {
            leaves = new String[2];
            values = new Object[2];
            
            leaves[0] = "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1";
            values[0] = (Integer)m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].getValue();
            leaves[1] = "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.2";
            values[1] = (Integer)m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].getValue();   
        }
        else
        {
           
            // basic admin/user, group admin/user, otherwise attribute
            if (m_jrbBasicAdmin.isSelected() && m_jrbBasicAdmin1.isSelected())
            {
                // Sizes: basic writes 13 common leaves, attribute adds access control for 14,
                // group adds four group fields for 17; each gains one slot when the secondary port
                // is written. tableIndex records the mode: 1 basic, 2 group, 0 attribute.
                tableIndex = 1;
                if (m_bSecondaryPortChange)
                {
                    leaves = new String[14];
                    values = new Object[14];
                }
                else
                {
                    leaves = new String[13];
                    values = new Object[13];
                }
            }
            else if (m_jrbGroupModeAdmin.isSelected() || m_jrbGroupModeUser.isSelected())
            {
                // Group wins when either selector is group. Example: appliance attribute with
                // server group still writes the 17 or 18 group leaves.
                tableIndex = 2;
                if (m_bSecondaryPortChange)
                {
                    leaves = new String[18];
                    values = new Object[18];
                }
                else
                {
                    leaves = new String[17];
                    values = new Object[17];
                }
            }
            else
            {
                // Every other mix is treated as attribute mode and keeps tableIndex 0.
                if (m_bSecondaryPortChange)
                {
                    leaves = new String[15];
                    values = new Object[15];
                }
                else
                {
                    leaves = new String[14];
                    values = new Object[14];
                }
            }
            
            // Slots 0 to 12 are the same in every mode; mode-specific leaves start at 13.
            leaves[0] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchDN.0";
            values[0] = m_jtSearchDN.getText().trim();
            leaves[1] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchPasswd.0";
            // The password comes from the char array of JPasswordField and is trimmed like the
            // text fields.
            values[1] = (new String(m_jtSearchPasswd.getPassword())).trim();
            leaves[2] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchBase.0";
            values[2] = m_jtSearchBase.getText().trim();
            leaves[3] = "valtarex.ds.dsManagement.dsLdap.dsLdapSearchUid.0";
            values[3] = m_jtUidMask.getText().trim();
            leaves[4] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.1";
            values[4] = m_jtPrimaryDN.getText().trim();
            leaves[5] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.1";
            // Parsed as an Integer; the server-tab validation calls validateInt on this field with
            // limits 1 and 65535.
            values[5] = new Integer(m_jtPrimaryPort.getText());
            leaves[6] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.2";
            values[6] = m_jtSecondaryDN.getText().trim(); 
            
            // Refreshes m_priAccessType and m_secAccessType from the radio buttons so the written
            // values match what is shown.
            getAccessTypes();
            leaves[7] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.1";
            values[7] = m_priAccessType;
            leaves[8] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.2";
            values[8] = m_secAccessType;
            // Also updates the server-mode buttons and field editability, forcing basic server
            // mode when the appliance mode is basic.
            getQueryModeTypes();
            leaves[9] = "valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeAppliance.0";
            values[9] = m_queryModeAppliance;
            leaves[10] = "valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeServer.0";
            values[10] = m_queryModeServer;
            // Order values are taken as they stand in m_authMethods after any checkbox or reorder
            // edits.
            leaves[11] = "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1";
            values[11] = (Integer)m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].getValue();
            leaves[12] = "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.2";
            values[12] = (Integer)m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].getValue();   

            
            // save off the fields of the selected mode
            if (tableIndex == 2)
            {
                // Group mode: 13 to 16 hold group container, container mask, target mask and
                // access control, and 17 the secondary port. Example: group with a secondary
                // address gives 18 leaves.
                leaves[13] = "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainer.0";
                values[13] = m_jtGroupContainer.getText().trim();
                leaves[14] = "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainerMask.0";
                values[14] = m_jtAppMask.getText().trim();
                leaves[15] = "valtarex.ds.dsManagement.dsLdap.dsLdapTargetMask.0";
                values[15] = m_jtTargetMask.getText().trim();
                leaves[16] = "valtarex.ds.dsManagement.dsLdap.dsLdapAccessControl.0";
                values[16] = m_jtAccessCntl.getText().trim();

                if (m_bSecondaryPortChange)
                {
                    leaves[17] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.2";
                    values[17] = new Integer(m_jtSecondaryPort.getText());
                }
            }
            else if (tableIndex == 0)
            {
                // attribute mode
                leaves[13] = "valtarex.ds.dsManagement.dsLdap.dsLdapAccessControl.0";
                // Attribute mode writes only access control at 13, so the secondary port moves to
                // 14.
                values[13] = m_jtAccessCntl.getText().trim();
                
                if (m_bSecondaryPortChange)
                {
                    leaves[14] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.2";
                    values[14] = new Integer(m_jtSecondaryPort.getText());
                }
                
            }
            else if (m_bSecondaryPortChange)
            {
                // basic mode has fewer table entries, so the port uses the "13" index
                leaves[13] = "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.2";
                // With no secondary address in basic mode, the 13-slot array is already complete
                // and no branch adds anything.
                values[13] = new Integer(m_jtSecondaryPort.getText());
            }


        }
        // One set call carries every leaf; the catches below turn each failure into a message and
        // a false return.
        try
        {
            AvrSnmpHelper.set(m_acController.getAsmpConnection(), leaves, values);
            return true;
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            String str = "";
            m_szErrorLabel = null;
            
            // The reported error index is treated as counting from 1, so subtracting 1 gives its
            // slot in leaves; setErrorFieldFocus ignores anything outside the array, such as a
            // reported 0, and otherwise selects the failing field's tab and fills m_szErrorLabel.
            setErrorFieldFocus(leaves,e.getErrorIndex()-1); // m_szErrorLabel would be set now.
        
            // With a recognised field the message names it; otherwise a general apply-failed text
            // is used. Example: in the LDAP path a reported index 6 points at leaves[5], the
            // primary port, so the message names the port label.
            if (m_szErrorLabel != null)
            {
            	String arrArgs[] = {m_szErrorLabel};
                str = MessageFormat.format(res.getString("IDS_Apply_Failed"),arrArgs);
            }
            else
                str = res.getString("IDS_SNMP_Apply_Failed");
                
            Message.show(this, 
                         str + " " + e.getMessage());
            return false;
        }
        catch(ExceptionAsmpRequestFailed e2)
        {
            // No field lookup is made here; the general text is shown with the exception's
            // message.
            m_nErrorStatus = e2.getErrorCode();
            logError(e2.getMessage(), e2);
            
            String str = res.getString("IDS_SNMP_Apply_Failed");
            Message.show(this, 
                         str + " " + e2.getMessage());
            return false;
        }
        catch (ExceptionInvalidArgument e3)
        {
        	// An empty message suppresses the dialog but the apply still fails.
        	if(e3.getMessage().length() != 0)
        		Message.show(this, e3.getMessage());
            
            return false;
        }
        catch (Exception e4)
        {
        	m_acController.showException(null,
                    getTraceContext(), 
                    "", 
                    e4);
            return false;
        }

    }

    /**
     * Sets m_bLdapEnabled and shows the matching card. The controller's LDAP_AUTH_ENABLED entry is
     * used when present; otherwise the licensed-options table is read and the result is cached
     * there. Ends by refreshing the table, whose row count depends on m_bLdapEnabled.
     */
    private void getLdapStateAndShowParms()
        throws ExceptionAsmpRequestFailed,
               ExceptionSnmpRequestFailed,
               Exception
    {
        
        String objId;
        String value;

        // Once a value is cached in the controller, later calls make no request.
        value = (String)m_acController.getValue("LDAP_AUTH_ENABLED");
        if (value != null)
        {
            Trace.logInfo("AVR AMP panel",
                    "got ldap auth enabled from hashtable = " + value);
           
            // Only the text true, in any letter case, enables LDAP; any other cached text disables
            // it.
            if (value.equalsIgnoreCase(LDAP_TRUE))
            {
                m_bLdapEnabled = true;
                this.m_clLdapParmsLayoutManager.show(this.m_jpBottomPanel, LDAP_ENABLED);
            }
            else
            {
                m_bLdapEnabled = false;
                this.m_clLdapParmsLayoutManager.show(this.m_jpBottomPanel, LDAP_NOT_ENABLED);
            }
        }
        else
        {
            try
            {
                Trace.logInfo("AVR AMP panel",
                        "Getting ldap license option");
                // Both columns of the licensed-options table, index and status, are fetched in one
                // table request.
                objId =
                       "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableIndex";
                String objId1 =
                       "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableStatus";
                
                Object[] leaves = new Object[2];
                leaves[0] = objId;
                leaves[1] = objId1;
                        
                // Each row of ivo holds index then status, both cast to Integer below.
                InterfaceValueObject
                       ivo[][] = AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(),leaves);
                
                Trace.logInfo("AVR AMP panel",
                        "Retrieved Licensed Options, number of options = " + ivo.length);
                
                // ldapOptionId is 1; a row with that index decides the LDAP state. If no row
                // matches, m_bLdapEnabled and the card keep their previous values and nothing is
                // cached, so the next call queries again.
                int ldapOptionId = new Integer(1);
                for (int i = 0; i < ivo.length; i++)
                {
                    if (((Integer)ivo[i][0].getValue()).intValue() == ldapOptionId)
                    {
                        // Status 2 enables LDAP; any other status disables it, and either result
                        // is cached.
                        if(((Integer)ivo[i][1].getValue()).intValue() == 2)
                        {
                            this.m_bLdapEnabled = true;
                            m_acController.putValue("LDAP_AUTH_ENABLED", LDAP_TRUE);
                            this.m_clLdapParmsLayoutManager.show(this.m_jpBottomPanel,
                                                             LDAP_ENABLED);
                        }
                        else
                        {
                            this.m_bLdapEnabled = false;
                            m_acController.putValue("LDAP_AUTH_ENABLED",
                                             LDAP_FALSE);
                            this.m_clLdapParmsLayoutManager.show(this.m_jpBottomPanel,
                                                             LDAP_NOT_ENABLED);
                        }
                    }
                       
                }
            }
            catch (ExceptionSnmpRequestFailed e)
            {
                Trace.logError("AVR AMP panel", e.getMessage(), e);
                throw e;
            }
            catch (ExceptionAsmpRequestFailed e1) 
            {
                Trace.logError("AVR AMP panel", e1.getMessage(), e1);
                throw e1;
            }
            catch (Exception e1)
            {
                Trace.logError("AVR AMP panel", e1.getMessage(), e1);
                throw e1;
            }
        }

        // Row count and the order-column side effects depend on m_bLdapEnabled, so the table is
        // refreshed on both paths.
        m_tmAuthTableModel.fireTableDataChanged();
    }

    /**
     * Loads display names for the methods from the MIB enumeration and the method table rows into
     * m_authMethods, logging and rethrowing any failure, then refreshes the table.
     */
    private void getAuthenticationTable()
    throws ExceptionAsmpRequestFailed,
           ExceptionSnmpRequestFailed,
           Exception
    {
    	try
    	{

        
    		Trace.logInfo("AVR AMP panel", "Getting Enums for authentication methods");
    		// Indexed by row position in AuthTableModel.getValueAt, so it must list entries in the
    		// same order as the rows of m_authMethods.
    		m_authMethodEnum = 
    			MibEnum.getEnumObjectsForOID("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableIndex");
        
    		Trace.logInfo("AVR AMP panel", "Getting table values for authentication methods");
    		Object[] leaves = new Object[2];
    		leaves[0] = "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableIndex";
    		leaves[1] = "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder";
    	
    		// Replaces the whole array, discarding any unsaved order edits.
    		m_authMethods = AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(),leaves);
    	}
    	catch (ExceptionSnmpRequestFailed e)
        {
            Trace.logError("AVR AMP panel", e.getMessage(), e);
            throw e;
        }
    	catch (ExceptionAsmpRequestFailed e1) 
        {
            Trace.logError("AVR AMP panel", e1.getMessage(), e1);
            throw e1;
        }
        catch (Exception e1)
        {
            Trace.logError("AVR AMP panel", e1.getMessage(), e1);
            throw e1;
        }

        // Refreshes the table so names and checkboxes reflect the new rows.
        m_tmAuthTableModel.fireTableDataChanged();
    }
    
    /**
     * Maps each server's radio pair to 1 for plain LDAP or 2 for secure; whenever the plain button
     * is not selected the value is 2.
     */
    private void getAccessTypes()
    {

        if (m_jrbPrimaryLdap.isSelected())
            m_priAccessType = new Integer(1);
        else
            m_priAccessType = new Integer(2);

        if (m_jrbSecondaryLdap.isSelected())
            m_secAccessType = new Integer(1);
        else
            m_secAccessType = new Integer(2);
    }

    /**
     * Maps the radio buttons to mode numbers 1 basic, 2 attribute, 3 group for the appliance and
     * the server. Choosing basic for the appliance also selects basic for the server and disables
     * the server buttons, so both come out as 1.
     */
    private void getQueryModeTypes()
    {

        if (m_jrbBasicAdmin.isSelected())
        {
            m_queryModeAppliance = new Integer(1);
            m_queryModeServer = new Integer(1);
            m_jrbBasicAdmin1.setSelected(true);
            m_jrbBasicAdmin1.setEnabled(false);
            m_jrbAttributeUser.setEnabled(false);
            m_jrbGroupModeUser.setEnabled(false);
        }
        else if (m_jrbAttributeAdmin.isSelected())
            m_queryModeAppliance = new Integer(2);
        else
            m_queryModeAppliance = new Integer(3);
        
        // Read after the basic branch above may have selected basic here, so a basic appliance
        // mode gives server mode 1.
        if (m_jrbBasicAdmin1.isSelected())
            m_queryModeServer = new Integer(1);
        else if (m_jrbAttributeUser.isSelected())
            m_queryModeServer = new Integer(2);
        else
            m_queryModeServer = new Integer(3);
        
        // Brings field editability in line with the modes just read.
        enableQueryFields();

    }

 
   
/**
 * Validates only the fields of the given tab.
 * @param tabIndex the tab whose fields are checked.
 * @throws ExceptionInvalidArgument
 * @throws ExceptionRequestFailed
 */
    private void validateInputFields(int tabIndex) 
    		        throws ExceptionInvalidArgument, ExceptionRequestFailed
    {
       // Pair delimiters: comma for search DN and search base, '#' for the UID mask and the two
       // mask fields.
       String szInvalidChar = ",";
       String szInvalidChar2 = "#";
       
       
       // if ldap disabled or it was enabled, but not chosen, then we don't check anything
        if (this.m_bLdapEnabled == false || m_bLdapSelected == false)
            return;

        
        // Server tab: both address fields must report valid data, then the ports are
        // range-checked; a secondary port is checked only when a secondary address was typed, and
        // m_bSecondaryPortChange records that for applyValues.
        if (tabIndex == SERVER_TAB_INDEX)
        {
            // isDataValid comes from JTextFieldIPAddress; either field reporting invalid data
            // stops validation here.
            if ((!m_jtPrimaryDN.isDataValid()) 
                 || (!m_jtSecondaryDN.isDataValid()))
            {
                // An empty message makes onKillActive refuse the move without a dialog.
                m_bSecondaryPortChange = false;
                throw new ExceptionRequestFailed("");
            }
            else
            {
                // The port label is passed so any range message names the port field.
                validateInt(this.m_jtPrimaryPort, m_jlPortId, 1, 65535);
                // Example: an empty secondary address sets the flag false, so applyValues leaves
                // the secondary port unwritten.
                if (this.m_jtSecondaryDN.getText().length() > 0)
                {
                    m_bSecondaryPortChange = true;
                    validateInt(this.m_jtSecondaryPort, m_jlPortId, 1, 65535);
                }
                else
                    m_bSecondaryPortChange = false;
            }
        }            
        
        if (tabIndex == SEARCH_TAB_INDEX)
        {
            // Search tab order: password, required only when a search DN is set, then search DN
            // format if present, then search base and UID mask, both required. The first failure
            // focuses its field and throws.
            validatePasswd(this.m_jtSearchPasswd);
            
            // A search DN is optional; when present it must be comma-separated name=value pairs.
            if (this.m_jtSearchDN.getText().toString().length() > 0)
                validateNameValuePairs(this.m_jtSearchDN, this.m_jlSearchDN, szInvalidChar);
          
            // An empty search base fails with the need-name-value-pair message.
            if (this.m_jtSearchBase.getText().toString().length() > 0)
                validateNameValuePairs(this.m_jtSearchBase, this.m_jlSearchBase, szInvalidChar);               
            else
            {
                m_jtSearchBase.requestFocus();
                Object[] tmpExceptionParam = new Object[1];
                tmpExceptionParam[0]= removeColon(m_jlSearchBase.getText().toString());
                String szTempString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") +  
                                                                      res.getString("IDS_need_name_value_pair"),
                                                                      tmpExceptionParam);
                throw new ExceptionInvalidArgument(szTempString);
            }
            
            // The UID mask is required and uses '#' as its pair delimiter.
            if (this.m_jtUidMask.getText().toString().length() > 0)
                validateNameValuePairs(this.m_jtUidMask, this.m_jlUidMask, szInvalidChar2);
            else
            {
                m_jtUidMask.requestFocus();
                Object[] tmpExceptionParam = new Object[1];
                tmpExceptionParam[0]= removeColon(m_jlUidMask.getText().toString());
                String szTempString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                                                      res.getString("IDS_need_name_value_pair"),
                                                                      tmpExceptionParam);
                throw new ExceptionInvalidArgument(szTempString);
            }
        }
        
        if (tabIndex == QUERY_TAB_INDEX)
        {
            // Query-tab checks follow the editability set by enableQueryFields, so only fields
            // open in the current mode are required. The group container must be non-empty and at
            // most 256 characters but is not checked as name-value pairs.
            if (this.m_jtGroupContainer.isEditable())
            {
                if (this.m_jtGroupContainer.getText().toString().length() <= 0)
                { 
                    m_jtGroupContainer.requestFocus();
                    String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                            res.getString("IDS_need_name_value_pair"),
                            removeColon(m_jlGroupContainer.getText().toString()));
                    throw new ExceptionInvalidArgument(szTmpString);
                }
                if (this.m_jtGroupContainer.getText().length() > DEFAULT_MAX_LDAP_FIELD_LENGTH)
                {
                    m_jtGroupContainer.requestFocus();
                    String szTmpString =
                        java.text.MessageFormat.format(
                            res.getString("IDS_invalid_field")
                                + res.getString("IDS_value_is_too_long"),
                            removeColon(m_jlGroupContainer.getText().toString()),
                            Integer.toString(DEFAULT_MAX_LDAP_FIELD_LENGTH));
                    throw new ExceptionInvalidArgument(szTmpString);
                }
                // The two masks are checked only inside the group container branch, and each must
                // be non-empty name=value pairs joined by '#'.
                if (this.m_jtAppMask.isEditable())
                {
                    if (this.m_jtAppMask.getText().toString().length() <= 0)
                    {
                        m_jtAppMask.requestFocus();
                        Object[] tmpExceptionParam = new Object[1];
                        tmpExceptionParam[0]= removeColon(m_jlGCMask.getText().toString());
                        String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                res.getString("IDS_need_name_value_pair"),
                                tmpExceptionParam);
                        throw new ExceptionInvalidArgument(szTmpString);                        
                   }
                    validateNameValuePairs(this.m_jtAppMask, this.m_jlGCMask, szInvalidChar2);
                }
                
                if (this.m_jtTargetMask.isEditable())
                {
                    if (this.m_jtTargetMask.getText().toString().length() <= 0)
                    {
                        m_jtTargetMask.requestFocus();
                        Object[] tmpExceptionParam = new Object[1];
                        tmpExceptionParam[0]= removeColon(m_jlTargetMask.getText().toString());
                        String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                res.getString("IDS_need_name_value_pair"),
                                tmpExceptionParam);
                        throw new ExceptionInvalidArgument(szTmpString);                        
                   }
                    validateNameValuePairs(this.m_jtTargetMask, this.m_jlTargetMask, szInvalidChar2);
                }
            }
                
            // Access control must be non-empty when editable; its format is not checked.
            if (this.m_jtAccessCntl.isEditable())
            {    
                 if (this.m_jtAccessCntl.getText().toString().length() <= 0)
                 {  
                    m_jtAccessCntl.requestFocus();
                    Object[] tmpExceptionParam = new Object[1];
                    tmpExceptionParam[0]= removeColon(m_jlAccessCntl.getText().toString());
                    String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") +  
                                res.getString("IDS_need_name_value_pair"),
                                tmpExceptionParam);
                    throw new ExceptionInvalidArgument(szTmpString);
                 }
                
             }
        }
    }

    /**
     * Attaches listeners to the reorder buttons, the access and query radio buttons, the tab pane
     * and every text field. Each call adds new listener objects, so initialize removes the button
     * and tab listeners before loading.
     */
    private void addEventListeners()
    {
        // listeners for the buttons, the tabs and all text boxes
   
    	this.m_jbDown.addActionListener(new java.awt.event.ActionListener()
    	{
            // Down and up both call swapIndices, which changes the order values the same way for
            // either direction; the flag only affects the display swap.
            public void actionPerformed (ActionEvent event)
            	{
            		JPanelAuthSettings.this.swapIndices(false);
            	}
    	});
    	
    	this.m_jbUp.addActionListener(new java.awt.event.ActionListener()
    	{
    		public void actionPerformed (ActionEvent event)
    		{
    			JPanelAuthSettings.this.swapIndices(true);
    		}
        });
    	
    	// Clicking an access button resets that server's port to the protocol default and
    	// refreshes the stored access types; the port text change also fires the document
    	// listener.
    	this.m_jrbPrimaryLdap.addActionListener(new java.awt.event.ActionListener()
    	{
    		public void actionPerformed (ActionEvent event)
    		{
    			if (m_jrbPrimaryLdap.isSelected())
    			{
    				m_jtPrimaryPort.setText(DEFAULT_LDAP_ACCESS);
    				JPanelAuthSettings.this.getAccessTypes();
    			}
    	    	 setIsModified(true);
    		}
        });
    	
    	this.m_jrbPrimaryLdaps.addActionListener(new java.awt.event.ActionListener()
    	{
           	public void actionPerformed (ActionEvent event)
           	{
           		if (m_jrbPrimaryLdaps.isSelected())
           		{
           			m_jtPrimaryPort.setText (DEFAULT_LDAPS_ACCESS);
           			JPanelAuthSettings.this.getAccessTypes();
           		}
                setIsModified(true);

           	}
        });
    	
    	this.m_jrbSecondaryLdap.addActionListener(new java.awt.event.ActionListener()
        {
           	public void actionPerformed(ActionEvent event)
        	{
           		if (m_jrbSecondaryLdap.isSelected())
               	{	
           			m_jtSecondaryPort.setText (DEFAULT_LDAP_ACCESS);
           			JPanelAuthSettings.this.getAccessTypes();
               	}
                setIsModified(true);

           	}
        });
    	
    	this.m_jrbSecondaryLdaps.addActionListener(new java.awt.event.ActionListener()
        {
          	public void actionPerformed (ActionEvent event)
          	{
           		if (m_jrbSecondaryLdaps.isSelected())
           		{
           			m_jtSecondaryPort.setText (DEFAULT_LDAPS_ACCESS);
           			JPanelAuthSettings.this.getAccessTypes();
           		}
                setIsModified(true);

           	}
        });
	   
       	// Each query-mode click re-applies the editability rules, which can select and lock basic
       	// server mode.
       	this.m_jrbBasicAdmin.addActionListener(new java.awt.event.ActionListener()
        {
           public void actionPerformed(ActionEvent e) {
        	   
            	JPanelAuthSettings.this.enableQueryFields();
                JPanelAuthSettings.this.setIsModified(true);
           }
        });
       	
       	this.m_jrbAttributeAdmin.addActionListener(new java.awt.event.ActionListener()
        {
           public void actionPerformed(ActionEvent e) {
        	   
               	JPanelAuthSettings.this.enableQueryFields();
                setIsModified(true);

           }
        });
       	
       	this.m_jrbGroupModeAdmin.addActionListener(new java.awt.event.ActionListener()
        {
           public void actionPerformed(ActionEvent e) {
        	   
               	JPanelAuthSettings.this.enableQueryFields();
                setIsModified(true);

           }
        });
       	
       	this.m_jrbBasicAdmin1.addActionListener(new java.awt.event.ActionListener()
        {
           public void actionPerformed(ActionEvent e) {
               	JPanelAuthSettings.this.enableQueryFields();
                setIsModified(true);

               }
        });
       	
       	this.m_jrbAttributeUser.addActionListener(new java.awt.event.ActionListener()
        {
              public void actionPerformed(ActionEvent e) {
            	  
                  	JPanelAuthSettings.this.enableQueryFields();
                    setIsModified(true);

              }
        });
       	
       	this.m_jrbGroupModeUser.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e) {
        	  
         		JPanelAuthSettings.this.enableQueryFields();
                setIsModified(true);

          }
       	});
       	
        // Kept in a field so removeEventListeners can detach exactly this listener.
        m_tabChangeListener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Tab changes made by code while m_bChangePanel is false are ignored here.
                if (m_bChangePanel)
                    m_jtbLdapParms_stateChanged(e);
            }
        };
        this.m_jtbLdapParms.addChangeListener(m_tabChangeListener);
       	

        // for text boxes
       	m_docListener =  new DocumentListener() 
       	{
            // track any changes in a document
    		public void changedUpdate (DocumentEvent de)
    		{
    			
    		}
    		
    		// Typing or deleting marks the panel modified; changedUpdate, which reports attribute
    		// changes, is left empty.
    		public void insertUpdate (DocumentEvent de)
    		{
    			setIsModified(true);
    		}
    		
    		public void removeUpdate(DocumentEvent de)
    		{
    			setIsModified(true);
    		}
    		
    	};
    		
    	// add this listener to the appropriate field(s)
    	this.m_jtSearchDN.getDocument().addDocumentListener(m_docListener);
    	// The same listener instance serves all twelve text fields.
    	this.m_jtSearchPasswd.getDocument().addDocumentListener(m_docListener);
		this.m_jtSearchBase.getDocument().addDocumentListener(m_docListener);
		this.m_jtUidMask.getDocument().addDocumentListener(m_docListener);
		this.m_jtGroupContainer.getDocument().addDocumentListener(m_docListener);
		this.m_jtAppMask.getDocument().addDocumentListener(m_docListener);
		this.m_jtTargetMask.getDocument().addDocumentListener(m_docListener);
		this.m_jtAccessCntl.getDocument().addDocumentListener(m_docListener);
		this.m_jtPrimaryDN.getDocument().addDocumentListener(m_docListener);
		this.m_jtPrimaryPort.getDocument().addDocumentListener(m_docListener);
		this.m_jtSecondaryDN.getDocument().addDocumentListener(m_docListener);
		this.m_jtSecondaryPort.getDocument().addDocumentListener(m_docListener);
	

    }
   /** This remove all the listeners from the page */
    private void removeEventListeners()
    {
        // Works when no listener was added yet, since the listener arrays are then empty and the
        // stored tab listener is null.
        Trace.logInfo("AVR AMP panel", "removing listeners from components");
       
        // auth and port buttons
        removeItemListener(m_jbDown);
        removeItemListener(m_jbUp);
        removeItemListener(m_jrbPrimaryLdap);
        removeItemListener(m_jrbPrimaryLdaps);
        removeItemListener(m_jrbSecondaryLdap);
        removeItemListener(m_jrbSecondaryLdaps);
        
        // query radio buttons
        removeItemListener(m_jrbBasicAdmin);
        removeItemListener(m_jrbAttributeAdmin);
        removeItemListener(m_jrbGroupModeAdmin);
        removeItemListener(m_jrbBasicAdmin1);
        removeItemListener(m_jrbAttributeUser);
        removeItemListener(m_jrbGroupModeUser);

        if (m_tabChangeListener != null)
        {
            this.m_jtbLdapParms.removeChangeListener(m_tabChangeListener);
            m_tabChangeListener = null;
        }

        
        if (m_docListener != null)
        {
        	
        	m_docListener = null;
        }
        }
    

    /**
     * This removes every ItemListener and ActionListener registered on the button, not only
     * those added by this panel.
     */
    private void removeItemListener(AbstractButton btn)
    {
    	// Each getter returns an array copy, so removing entries inside the loop does not disturb
    	// the iteration.
    	ItemListener[] saList = btn.getItemListeners();
    	for (int i = 0 ; i < saList.length; i++)
    		btn.removeItemListener(saList[i]);
    	ActionListener[] alList = btn.getActionListeners();
    	for (int i = 0 ; i < alList.length; i++)
    		btn.removeActionListener(alList[i]);
    }



	/**
	 * Given a zero-based slot in leaves, selects the tab holding that field, focuses the field and
	 * sets m_szErrorLabel to its label, or to null when the leaf is not recognised. Server leaves
	 * are tried first, then search, then query, changing tabs as each group fails to match.
	 */
	private void setErrorFieldFocus(Object[] leaves, int errorIndex)
	{
		// Out-of-range slots leave m_szErrorLabel as the caller set it, which applyValues sets to
		// null.
		if (errorIndex > -1 && errorIndex < leaves.length)
		{
			// Selecting the tab before requestFocus brings the failing field on screen.
			m_jtbLdapParms.setSelectedIndex(SERVER_TAB_INDEX);
			m_bChangePanel = true; //make sure we can change.
			
			// The two order leaves have no field of their own, so their labels are the method
			// names from the resource bundle.
			if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1"))
			{

				m_szErrorLabel = res.getString("IDS_ENUM_Local");
			}
			else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.2"))
			{

				m_szErrorLabel = res.getString("IDS_ENUM_Ldap");
			}
			else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.1"))
			{

				m_szErrorLabel = m_jlDomainName.getText();
				m_jtPrimaryDN.requestFocus();
			}
			else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.2"))
			{

				m_szErrorLabel = m_jlDomainName.getText();
				m_jtSecondaryDN.requestFocus();
			}
			else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.1"))
			{

				m_szErrorLabel = m_jlPortId.getText();
				m_jtPrimaryPort.requestFocus();
			}
			else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.2"))
			{

				m_szErrorLabel = m_jlPortId.getText();
				m_jtSecondaryPort.requestFocus();
			}
			else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.1"))
			{

				m_szErrorLabel = m_jlAccess.getText();
				m_jpPrimaryAccess.requestFocus();
			}
			else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.2"))
			{

				m_szErrorLabel = m_jlAccess.getText();
				m_jpSecondaryAccess.requestFocus();
			}
			else
			{
				// Not a server leaf: move to the search tab and try those leaves.
				m_jtbLdapParms.setSelectedIndex(SEARCH_TAB_INDEX);
				m_bChangePanel = true; //make sure we can change.
				
				if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapSearchDN.0"))
				{

					m_szErrorLabel = m_jlSearchDN.getText();
					m_jtSearchDN.requestFocus();
				}
				else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapSearchBase.0"))
				{

					m_szErrorLabel = m_jlSearchBase.getText();
					m_jtSearchBase.requestFocus();
				}
				else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapSearchPasswd.0"))
				{

					m_szErrorLabel = m_jlSearchPasswd.getText();
					m_jtSearchPasswd.requestFocus();
				}
				else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapSearchUid.0"))
				{

					m_szErrorLabel = m_jlUidMask.getText();
					m_jtUidMask.requestFocus();
				}
				else 
				{
					// Not a search leaf either: the remaining leaves belong to the query tab.
					m_jtbLdapParms.setSelectedIndex(QUERY_TAB_INDEX);
					m_bChangePanel = true; //make sure we can change.

					if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainer.0"))
					{

						m_szErrorLabel = m_jlGroupContainer.getText();
						m_jtGroupContainer.requestFocus();
					}
					else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainerMask.0"))
					{

						m_szErrorLabel = m_jlGCMask.getText();
						m_jtAppMask.requestFocus();
					}
					else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapTargetMask.0"))
					{

						m_szErrorLabel = m_jlTargetMask.getText();
						m_jtTargetMask.requestFocus();
					}
					else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapAccessControl.0"))
					{

						m_szErrorLabel = m_jlAccessCntl.getText();
						m_jtAccessCntl.requestFocus();
					}
					else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeAppliance.0"))
					{

						m_szErrorLabel = m_jlQueryModeAppl.getText().trim();
						m_jpQueryModeAdmin.requestFocus();
					}
					else if (leaves[errorIndex].equals("valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeServer.0"))
					{

						m_szErrorLabel = m_jlQueryModeComp.getText().trim();
						jm_jpQueryModeComputer.requestFocus();
					}
					else
					{

						// An unknown leaf leaves the query tab selected, and applyValues falls
						// back to the general message.
						m_szErrorLabel = null;
						logError("Unknown error index=" + errorIndex);
					}
				}
			}
			// Field labels end with the ':' added in jbInit; removeColon strips it before the
			// label goes into a message.
			if (m_szErrorLabel != null)
			{
				m_szErrorLabel = removeColon(m_szErrorLabel);
		
			}
		}
	}

	/**
	 * Keeps the up and down buttons in step with the selected row.
	 */
	private class AuthorizationSettingsTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            setButtonEnabled();
        }
    }
    
    /**
     * Two-column model over m_authMethods: method name and a checkbox for the order column. While
     * LDAP is on, display row 0 is the method ordered first; reading the checkbox column also
     * updates m_bLdapSelected and LDAP field editability.
     */
    class AuthTableModel extends AbstractTableModel
    {
    	final String[] columnNames = {res.getString("IDS_Method"),
                                      res.getString("IDS_Enabled")};
        
        public int getColumnCount()
        {
            return this.columnNames.length;
        }

        /**
         * No rows until m_authMethods is loaded; one row, the local method, without the LDAP
         * license, two with it.
         */
        public int getRowCount()
        {
        	if (m_authMethods == null)
        		return 0;
        	
        	if (m_bLdapEnabled)
        		return 2;
        	else
        		return 1;
                    
        }


        public String getColumnName(int col)
        {
            return this.columnNames[col];
        }

        /**
         * Maps the display row to a row of m_authMethods, swapping 0 and 1 when LDAP is first, or
         * is off with m_bSwapIndex set. Example: LDAP order 1 gives display row 0 the LDAP entry
         * and row 1 the local entry.
         */
        public Object getValueAt(int row, int col)
        {

        	int val = row;

        	// Swap the rows when ldap is first, or when it is off and flagged for a swap.
        	int ldapOrder = ((Integer)m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].getValue()).intValue();

        	if ((m_bLdapEnabled && ldapOrder == 1) ||
        		(m_bLdapEnabled && ldapOrder == 0 && m_bSwapIndex == true))
        	{
        		if (row == 0)
        			val = 1;
        		else
        			val = 0;	
        	}
        	
            // Column 1 turns the order value into a Boolean: 0 is unchecked, anything else
            // checked.
            if(col == 1)
            {
            	// Reading this cell has side effects: a value of 0 clears m_bLdapSelected and
            	// disables the LDAP fields, so every repaint reapplies the LDAP field state.
            	int enabled = ((Integer)m_authMethods[val][col].getValue()).intValue();
            	
            	if (enabled == 0) //if ldap is not Selected
            	{
            		m_bLdapSelected = false;
            		enableLdapFields(false);
            		return new Boolean(false);
            	}
            	else
            	{
            		// This test uses the LDAP row's order whichever row is being read, so a
            		// checked local cell also selects and enables LDAP while LDAP has a non-zero
            		// order.
            		if (m_bLdapEnabled && ldapOrder > 0)
            		{
            			m_bLdapSelected = true;
            			enableLdapFields(true);
            		}
            		return new Boolean(true);
            	}
            }
            else
            {	
            	// Column 0 shows the enumeration name at the mapped row.
            	return m_authMethodEnum[val].getStrValue();
            }
        }
        
        /**
         * Returning Boolean for column 1 makes JTable draw a checkbox; the call to getValueAt
         * carries its side effects and needs m_authMethods loaded.
         */
        public Class getColumnClass(int c)
        {
            return getValueAt(0, c).getClass();
        }
        
        /**
         * Only the checkbox column is editable; setValueAt ignores the edited value and toggles
         * instead.
         */
        public boolean isCellEditable(int row, int col)
        {
        	
        	if(col == 1)
        		return true;
        	else 
        		return false;
        }

        /**
         * Acts only on the LDAP row, found by comparing the displayed name with the LDAP resource
         * string; clicks on the local row change nothing. Turning LDAP on places it at the clicked
         * row's position; turning it off sets its order to 0 and local to 1.
         */
        public void setValueAt(Object value, int row, int col)
        {

            if (col == 1)
            {	
            	String orderValue = null;
            	
            	// Uses the displayed name, so it follows the row mapping of getValueAt.
            	orderValue = getValueAt(row,0).toString();
            	
            	if(orderValue.equalsIgnoreCase(res.getString("IDS_ENUM_Ldap")))
            	{
            		int ldapValue =  ((Integer)m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].getValue()).intValue();
                   	 // If currently off, turn it on at the position of its row
                    if (ldapValue == 0)
                    {
                        // Example: LDAP off and shown in row 0; checking it gives LDAP 1 and local
                        // 2, so getValueAt keeps LDAP in row 0.
                        if(row == 0)
                        {
                            m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(1));
                            m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(2));
                        }
                        else  // put it second
                        {
                            m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(2));
                            m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(1));
                        }
                        
                    }
                    else
                    {
                         // Unchecking: LDAP drops to 0 and local becomes the only ordered method.
                         m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(0));
                         m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(1));
                     	// Setting m_bSwapIndex when the unchecked row was row 0 keeps the LDAP row
                     	// from moving to row 1 on the next repaint.
                     	if(row == 0)
                     		m_bSwapIndex = true;
                 		else
                 			m_bSwapIndex = false;

                    }            
                    // Marks the panel modified, repaints the row and refreshes the reorder
                    // buttons; the repaint also reruns the LDAP field enabling in getValueAt.
                    setIsModified(true);
                    fireTableRowsUpdated(row, row);
                    setButtonEnabled();
            		}
            }
        }
    }

    /**
     * Installs the model and single-row selection with a listener that updates the reorder
     * buttons; the constructor calls it before jbInit.
     */
    public void setTableProperties()
    {
        m_tmAuthTableModel = new AuthTableModel();
        this.m_jtAuthModeTable.setModel(m_tmAuthTableModel);
        this.m_jtAuthModeTable.setColumnSelectionAllowed(false); // enable whole row selection
        this.m_jtAuthModeTable.setIntercellSpacing(new Dimension(0, 0));
        this.m_jtAuthModeTable.setShowGrid(false);
        
        // Single selection keeps getSelectedRow the only row the reorder buttons act on.
        this.m_jtAuthModeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        this.m_jtAuthModeTable.getSelectionModel().addListSelectionListener(
                                         new AuthorizationSettingsTableSelectionListener());
        
    }

    /**
     * Up is enabled only on row 1 and down only on row 0, and only when two rows are shown and one
     * is selected; otherwise both are disabled.
     */
    public void setButtonEnabled()
    {
        
        int selectedRow = m_jtAuthModeTable.getSelectedRow();
        if((m_jtAuthModeTable.getRowCount() >= 2) && (selectedRow != -1))
        {
            if(selectedRow == 0)
            {
                this.m_jbUp.setEnabled(false);
                this.m_jbDown.setEnabled(true);
            }
            else
            {
                this.m_jbUp.setEnabled(true);
                this.m_jbDown.setEnabled(false);
            }
        }
        else
        {
            this.m_jbUp.setEnabled(false);
            this.m_jbDown.setEnabled(false);
        }

    }

    //when pressing the up or down arrow, changes the displayed order of the 2
    //authentication methods.
    private void swapIndices(boolean m_up)
    {
   	 // Exchanges the positions of the two methods in m_authMethods, then derives m_bSwapIndex from
   	 // the new display so a turned-off LDAP row can move too, repaints, moves the selection to the
   	 // other row and marks the panel modified.
   	 int rowSelected =  m_jtAuthModeTable.getSelectedRow();
   	 int local = ((Integer)m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].getValue()).intValue();
   	 int ldap = ((Integer)m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].getValue()).intValue();
   	 
   	 logInfo("local = " + local 
   			 						 + " ldap = " + ldap 
   			 						 + " row selected = " + rowSelected);

   	 {
	   	 // Local goes to 2 only when LDAP is on and local was first; otherwise local becomes 1.
	   	 // Example: local 1 and LDAP 2 become local 2 and LDAP 1.
	   	 if (local == 1 && ldap != 0)
	   		 m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(2));
	   	 else
	   		m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(1));
	   	 
	   	 // An LDAP order of 0 stays 0, so with LDAP off only the display flag below changes.
	   	 if (ldap == 1) 
	   		 m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(2));
	   	 else if (ldap == 2)
	   		m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].setValue(new Integer(1));
   	 }
   	 
   	local = ((Integer)m_authMethods[METHOD_LOCAL_INDEX][METHOD_INDEX_INDEX].getValue()).intValue();
   	ldap = ((Integer)m_authMethods[METHOD_LDAP_INDEX][METHOD_INDEX_INDEX].getValue()).intValue();

   	logInfo("leaving local = " + local 
			 						 + " ldap = " + ldap 
			 						 + " row selected = " + rowSelected);

   	// getValueAt already sees the new orders here. With LDAP off, moving up while LDAP shows in
   	// row 1, or moving down while local shows in row 0, sets the flag so LDAP shows first;
   	// otherwise it is cleared. While LDAP is on, its order alone drives the display.
   	if ((m_tmAuthTableModel.getValueAt(1,0).equals(res.getString("IDS_ENUM_Ldap")) 
          && m_up) || 
         (m_tmAuthTableModel.getValueAt(0,0).equals(res.getString("IDS_ENUM_Local")) 
          && !m_up))
   	 m_bSwapIndex = true;
   	else
   		m_bSwapIndex = false;  
   	
   	rowSelected =  m_jtAuthModeTable.getSelectedRow();
   	
   	// Repainting also reruns the side effects in getValueAt.
   	m_tmAuthTableModel.fireTableDataChanged();
   	// The selection moves to the other row so it follows the moved method.
   	if(rowSelected == 0)
   		m_jtAuthModeTable.getSelectionModel().setLeadSelectionIndex(1);
   	else
   		m_jtAuthModeTable.getSelectionModel().setLeadSelectionIndex(0);
   	
   	setIsModified(true);
    return;

    	 }
    

    /**
     * Turns editing of every LDAP field and the tab pane on or off; when turning on, the four
     * query text fields and the server-mode lock follow enableQueryFields instead of being opened
     * outright.
     */
    public void enableLdapFields(boolean enabled)
    {
        this.m_jtbLdapParms.setEnabled(enabled);

        //Enable/disable text boxes
        this.m_jtPrimaryDN.setEditable(enabled);
        this.m_jtSecondaryDN.setEditable(enabled);
        this.m_jtPrimaryPort.setEditable(enabled);
        this.m_jtSecondaryPort.setEditable(enabled);
        this.m_jrbPrimaryLdap.setEnabled(enabled);
        this.m_jrbSecondaryLdap.setEnabled(enabled);
        this.m_jrbPrimaryLdaps.setEnabled(enabled);
        this.m_jrbSecondaryLdaps.setEnabled(enabled);
        this.m_jtSearchDN.setEditable(enabled);
        this.m_jtSearchPasswd.setEditable(enabled);
        this.m_jtSearchBase.setEditable(enabled);
        this.m_jtUidMask.setEditable(enabled);
        this.m_jrbBasicAdmin.setEnabled(enabled);
        this.m_jrbAttributeAdmin.setEnabled(enabled);
        this.m_jrbGroupModeAdmin.setEnabled(enabled);
        this.m_jrbBasicAdmin1.setEnabled(enabled);
        this.m_jrbGroupModeUser.setEnabled(enabled);
        this.m_jrbAttributeUser.setEnabled(enabled);
        if(enabled)
        {
            enableQueryFields();
        }
        else
        {
            this.m_jtGroupContainer.setEditable(false);
            this.m_jtAppMask.setEditable(false);
            this.m_jtTargetMask.setEditable(false);
            this.m_jtAccessCntl.setEditable(false); 
        }  
    }
    
    /**
     * Checks a name=value list: at most 256 characters after trimming, no leading or trailing '=',
     * and exactly one delimiter between pairs, a trailing delimiter not counted. Example with ',':
     * "cn=a,ou=b" has two '=' and one ',' and passes; "cn=a ou=b" has no ',' and fails with the
     * need-delimiter message; "cn" has no '=' and fails. Each failure focuses the field and
     * throws.
     */
    public void validateNameValuePairs(JTextField jtField, JLabel jlField, String invalidChar) 
    	throws ExceptionInvalidArgument
    {
        String szStr = jtField.getText().toString().trim();
        
        int i = 0;
        int nStrLen = szStr.length();
        int equalSignCount = 0;
        int nInvalidCharNum = 0;

        if (szStr.length() > DEFAULT_MAX_LDAP_FIELD_LENGTH)
        {
            jtField.requestFocus();
            String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                                                 res.getString("IDS_value_is_too_long"),
                                                                 removeColon(jlField.getText().toString()),
                                               		             Integer.toString(DEFAULT_MAX_LDAP_FIELD_LENGTH));
            throw new ExceptionInvalidArgument(szTmpString);
        }
        if (szStr.startsWith("="))
        {
            jtField.requestFocus();
            Object[] tmpExceptionParam = new Object[1];
            tmpExceptionParam[0] = removeColon(jlField.getText().toString());
            String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                                                 res.getString("IDS_name_value_error1"),
                                                                 tmpExceptionParam);
            throw new ExceptionInvalidArgument(szTmpString);
        }
        if (szStr.endsWith("="))
        {
            jtField.requestFocus();
            Object[] tmpExceptionParam = new Object[1];
            tmpExceptionParam[0] = removeColon(jlField.getText().toString());
            String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                                                 res.getString("IDS_name_value_error1"),
                                                                 tmpExceptionParam);
            throw new ExceptionInvalidArgument(szTmpString);
        }
        // Counts '=' signs and occurrences of the one-character delimiter in a single pass.
        while (i < nStrLen)
        {
            if (szStr.charAt(i) == '=')
                equalSignCount++;
            if ((szStr.substring(i,i+1)).toString().trim().equals(invalidChar))
               nInvalidCharNum++;
           i++;
        }

        
        // each name=value pair but the last must be followed by a delimiter
        if (szStr.endsWith(invalidChar))
            nInvalidCharNum--;
        // Passes only when delimiters are exactly one fewer than '=' signs; a larger gap gives the
        // need-delimiter message.
        if ((nInvalidCharNum < equalSignCount) && (equalSignCount != 0))
        {
            if (equalSignCount - nInvalidCharNum > 1)
            {
                jtField.requestFocus();
                Object[] tmpExceptionParam = new Object[2];
                tmpExceptionParam[0] = removeColon(jlField.getText().toString());
                tmpExceptionParam[1] = invalidChar;
                String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                                                     res.getString("IDS_need_delimiter"),
                                                                     tmpExceptionParam);
                throw new ExceptionInvalidArgument(szTmpString);
            }
            return;
        }

        // Reached when there is no '=' or delimiters are not fewer than '=' signs, for example
        // "a,b=c".
        jtField.requestFocus();
        Object[] tmpExceptionParam = new Object[1];
        tmpExceptionParam[0] = removeColon(jlField.getText().toString());
        String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                                             res.getString("IDS_name_value_error1"),
                                                             tmpExceptionParam);
        throw new ExceptionInvalidArgument(szTmpString);
    }

    /**
     * Requires a non-empty password of at most 256 characters, but only when a search DN is
     * entered; the text is read from m_jtSearchPasswd while focus goes to the field passed in.
     */
    public void validatePasswd(JPasswordField jPasswdField)
    	throws ExceptionInvalidArgument
    {
    	 if (m_jtSearchDN.getText().toString().length() > 0)
    	 {
            String szTempStr = new String(m_jtSearchPasswd.getPassword()).trim();
            if ((szTempStr == null) || (szTempStr.length() == 0))
            {
                jPasswdField.requestFocus();
                Object[] tmpExceptionParam = new Object[1];
                tmpExceptionParam[0]= removeColon(m_jlSearchPasswd.getText().toString());
                String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") +  
                		                                             res.getString("IDS_invalid_password"),
                                                            tmpExceptionParam);
                throw new ExceptionInvalidArgument(szTmpString);
            }
            if (szTempStr.toString().length() > DEFAULT_MAX_LDAP_FIELD_LENGTH)
            {
                jPasswdField.requestFocus();
                Object[] tmpExceptionParam = new Object[2];
                tmpExceptionParam[0]= removeColon(m_jlSearchPasswd.getText().toString());
                tmpExceptionParam[1] = Integer.toString(DEFAULT_MAX_LDAP_FIELD_LENGTH);
                String szTmpString = java.text.MessageFormat.format( res.getString("IDS_invalid_field") + 
                                                                     res.getString("IDS_value_is_too_long"),
                                                                     tmpExceptionParam);
                throw new ExceptionInvalidArgument(szTmpString);
            }
       }
   }

    // if basic, then we fix the User query typ (Basic User) at this time, and disable
    // the certain group/atribute user choices.
    void enableQueryFields()
    {

        // Basic appliance mode selects and locks basic server mode and closes all four query text
        // fields.
        if (m_jrbBasicAdmin.isSelected())
        {
            this.m_jrbBasicAdmin1.setSelected(true);
            this.m_jrbBasicAdmin1.setEnabled(false);
            this.m_jrbAttributeUser.setEnabled(false);
            this.m_jrbGroupModeUser.setEnabled(false);
            this.m_jtGroupContainer.setEditable(false);
            this.m_jtAppMask.setEditable(false);
            this.m_jtTargetMask.setEditable(false);
            this.m_jtAccessCntl.setEditable(false);

        }
        else
        {
            // Otherwise the server buttons are opened. Group in either selector opens all four
            // fields; failing that, attribute in either opens only access control.
            this.m_jrbBasicAdmin1.setEnabled(true);
            this.m_jrbAttributeUser.setEnabled(true);
            this.m_jrbGroupModeUser.setEnabled(true);
            this.m_jtGroupContainer.setEditable(true);
            if(m_jrbGroupModeAdmin.isSelected() || m_jrbGroupModeUser.isSelected())
            {
                this.m_jtGroupContainer.setEditable(true);
                this.m_jtAppMask.setEditable(true);
                this.m_jtTargetMask.setEditable(true);
                this.m_jtAccessCntl.setEditable(true);
            }
            else if (m_jrbAttributeAdmin.isSelected() || m_jrbAttributeUser.isSelected())
            {
                this.m_jtGroupContainer.setEditable(false);
                this.m_jtAppMask.setEditable(false);
                this.m_jtTargetMask.setEditable(false);
                this.m_jtAccessCntl.setEditable(true);
            }

        }
    }


    /**
     * Component fields below are created with the instance and arranged by jbInit.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout m_gridBagLayout2 = new GridBagLayout();
    JPanel m_jpMainPanel = new JPanel();
    TitledBorder m_tbPrimaryBorder;
    JPanel m_jpAuthModePanel = new JPanel();
    GridBagLayout m_gridBagLayout4 = new GridBagLayout();
    TitledBorder m_tbAuthModeBorder;
    TitledBorder m_tbSecondaryBorder;
    JPanel m_jpAuthModesAndSettings = new JPanel();
    JScrollPane m_jspAuthModeScrollPane = new JScrollPane();
    /**
     * Shows the rows supplied by AuthTableModel.
     */
    JTableValtarex m_jtAuthModeTable = new JTableValtarex();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JButton m_jbDown = new JButton();
    JPanel m_jpAuthSettingControls = new JPanel();
    JButton m_jbUp = new JButton();
    JLabel m_jlReorder = new JLabel();
    GridBagLayout m_gridBagLayout6 = new GridBagLayout();
    JPanel m_jpReorderPanel = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    ButtonGroup m_rbgPrimaryAccess = new ButtonGroup();
    ButtonGroup m_rbgSecondaryAccess = new ButtonGroup();
    Border border1;
    Border border2;
    TitledBorder m_rbgLdapQueryBorder;
    ButtonGroup m_rbgQueryModeUser = new ButtonGroup();
    ButtonGroup m_rbgQueryModeAdmin = new ButtonGroup();
    /**
     * Tabs sit in index order server, search, query.
     */
    JTabbedPane m_jtbLdapParms = new JTabbedPane();
    /**
     * The two address fields supply isDataValid for the server-tab check.
     */
    JTextFieldIPAddress m_jtSecondaryDN = new JTextFieldIPAddress(JTextFieldIPAddress.NUMERIC_IP);
    JRadioButton m_jrbPrimaryLdap = new JRadioButton();
    JTextField m_jtSecondaryPort = new JTextField();
    GridBagLayout m_gridBagLayout3 = new GridBagLayout();
    JLabel m_jlPortId = new JLabel();
    JPanel m_jpPrimaryAccess = new JPanel();
    JPanel m_jpLdapServerPanel = new JPanel();
    JRadioButton m_jrbSecondaryLdap = new JRadioButton();
    JRadioButton m_jrbPrimaryLdaps = new JRadioButton();
    JLabel m_jlDomainName = new JLabel();
    JLabel m_jlFiller11 = new JLabel();
    JTextFieldIPAddress m_jtPrimaryDN = new JTextFieldIPAddress(3);
    JTextField m_jtPrimaryPort = new JTextField();
    JLabel m_jlSecondaryServer = new JLabel();
    JLabel m_jlAccess = new JLabel();
    JPanel m_jpSecondaryAccess = new JPanel();
    JRadioButton m_jrbSecondaryLdaps = new JRadioButton();
    JLabel m_jlPrimaryServer = new JLabel();
    JTextField m_jtSearchBase = new JTextField();
    JLabel m_jlSearchBase = new JLabel();
    JTextField m_jtUidMask = new JTextField();
    JLabel m_jlSearchPasswd = new JLabel();
    JLabel m_jlSearchDN = new JLabel();
    JPasswordField m_jtSearchPasswd = new JPasswordField();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel m_jpLdapSearchPanel = new JPanel();
    JLabel m_jlUidMask = new JLabel();
    JTextField m_jtSearchDN = new JTextField();
    JPanel m_jpLdapQueryPanel = new JPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    JLabel m_jlQueryModeAppl = new JLabel();
    JPanel m_jpQueryModeAdmin = new JPanel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    JRadioButton m_jrbBasicAdmin = new JRadioButton();
    JRadioButton m_jrbAttributeAdmin = new JRadioButton();
    JRadioButton m_jrbGroupModeAdmin = new JRadioButton();
    JLabel m_jlGCMask = new JLabel();
    JTextField m_jtAppMask = new JTextField();
    JLabel m_jlTargetMask = new JLabel();
    JTextField m_jtTargetMask = new JTextField();
    JLabel m_jlAccessCntl = new JLabel();
    JTextField m_jtAccessCntl = new JTextField();
    TitledBorder titledBorder1;
    JLabel m_jlQueryModeComp = new JLabel();
    JPanel jm_jpQueryModeComputer = new JPanel();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JRadioButton m_jrbGroupModeUser = new JRadioButton();
    JRadioButton m_jrbAttributeUser = new JRadioButton();
    JRadioButton m_jrbBasicAdmin1 = new JRadioButton();
    JLabel m_jlGroupContainer = new JLabel();
    JTextField m_jtGroupContainer = new JTextField();
    /**
     * Holds the two cards switched by getLdapStateAndShowParms.
     */
    JPanel m_jpBottomPanel = new JPanel();
    CardLayout m_clLdapParmsLayoutManager = new CardLayout();
    Border border3;

}
