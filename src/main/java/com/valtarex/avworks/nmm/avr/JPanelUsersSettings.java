package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.InterfaceStringComparable;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p/>
 * This class implements the AMP Settings panel for users.
 */

public class JPanelUsersSettings extends JPanelAmpPanel implements InterfaceAVWorksEventBroadcasterListener
{
  public static final String CNAME = "JPanelUsersSettings";

  public static final int FULLY_ENABLED_MODE = 1;
  public static final int PASSWORD_DISABLED_MODE = 2;
  public static int DISABLED_MODE = 3;
  // The resource menager for this file
  static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

  // The default column to sort by initially
  protected static int INITIAL_SORT_COLUMN_NUM = 1;

  // The feature level for the table
  protected static int AVCT_STD_TABLE_FEATURE_LEVEL = 1;

  boolean initialSortFlag;

  static final int INVALID_TEMP_USER_ID = 99;

  /*
   * Hides magic numbers. These values indicate column positions.
   * The actual column numbers depend on whether security lockout is supported,
   * so they are set when the table is initialized.
   */
  private int COLUMN_LOCK_STATUS = -1;
  private int COLUMN_USER_NAME = -1;
  private int COLUMN_ACCESS_LEVEL = -1;
  private int NUM_COLUMNS = -1;
                                            
  // Static constants
  private static final int MAX_CHARS_DURATION = 2;  // max duration of 99 (hours)
  private static final int MIN_DURATION = 1; // min duration of 1 (hour)
  private static final int MAX_DURATION = 99; // max duration of 99 (hours)
  
  private static final int MIB_USER_UNLOCKED = 1;
  private static final int MIB_USER_LOCKED = 2;
  
  private static final String DEFAULT_DURATION_BLANK = "";
  private static final String BLANK_ICON = "blank11.gif";
  private static final String LOCK_NOT_SELECTED_ICON = "lock11.gif";
  private static final String LOCK_SELECTED_ICON = "locksel11.gif";

  // Other constants and variables
  private boolean m_bTableColumnsSized = false;
  private boolean m_bIsSecLockoutSupported = false;
  private String[] m_aszColumnName = new String[3];

  // Components
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane m_jspUserTable = new JScrollPane();
  JPanel m_jpButtonPanel = new JPanel();
  UserTableModel m_tablemodel = new UserTableModel();
  JTableValtarex m_jtUserTable = new JTableValtarex();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel m_jpSecLockoutPanel = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  TitledBorder titledBorder1;
  JCheckBox m_jCheckBoxSecLockoutEnabled = new JCheckBox();
  JLabel m_jLabelDuration = new JLabel();
  JTextField m_jTextFieldDuration = new JTextFieldValtarex();
  JLabel m_jLabelHours = new JLabel();
  JButton m_jbUnlockButton = new JButton();
  JButton m_jbDeleteButton = new JButton();
  JButton m_jbModifyButton = new JButton();
  JButton m_jbAddButton = new JButton();

  // Data storage
  protected int m_nApplianceAdministratorCount = 0;
  protected ImageIcon m_iiUserSelLockedIcon = null;
  protected ImageIcon m_iiUserNotSelLockedIcon = null;
  protected ImageIcon m_iiUserUnlockedIcon = null;
  protected Hashtable m_hToDeleteUser = new Hashtable();
  protected Hashtable m_hToAddUser = new Hashtable();
  protected Hashtable m_hToModifyUser = new Hashtable();
  protected Hashtable m_hToModifyAccess = new Hashtable();
  protected Hashtable m_hToUnlockUser = new Hashtable();
  protected final Vector m_vUserList = new Vector();
  
  protected Vector m_vServerList = new Vector();
  protected JDialogAddUser m_jdauAddUserDialog;
  protected NameValue[] m_anvAccessLevels;
  protected Hashtable m_hUserIdMap = new Hashtable();
  protected Hashtable m_hUserNameMap = new Hashtable();

  protected boolean m_bServerDataLoaded = false;

  protected Object[] APPLIANCE_ADMINISTRATOR = new Object[1];

  protected Hashtable m_hRipToChannelCount = new Hashtable();
  protected int m_mode;

  /**
   * Constructs the panel.
   *
   * @throws ExceptionConstructorFailed
   *          Thrown on error.
   */
  public JPanelUsersSettings()
          throws ExceptionConstructorFailed
  {
    super(null,
          res.getString("JPanelUsersSettings_Users"),
          res.getString("JPanelUsersSettings_Users"),
          res.getString("JPanelUsersSettings_Configure_user"),
          "IDH_SETTINGS_TAB_USERS");
    // By default create data panel in full enabled mode
    m_mode = FULLY_ENABLED_MODE;
    try
    {
      createPanelComponents();
    }
    catch (Exception e)
    {
      String s = res.getString("JPanelUsersSettings_Failed_to_construct_JPUS");
      logError("Constructor failed.", e);
      throw new ExceptionConstructorFailed(s);
    }
  }

  /**
   * Constructs the panel.
   *
   * @param acController The AMP controller.
   * @throws ExceptionConstructorFailed Thrown on error.
   */
  public JPanelUsersSettings(AmpController acController)
          throws ExceptionConstructorFailed
  {
    super(acController,
            res.getString("JPanelUsersSettings_Users"),
            res.getString("JPanelUsersSettings_Users"),
            res.getString("JPanelUsersSettings_Configure_user"),
            "IDH_SETTINGS_TAB_USERS");

    try
    {
      createPanelComponents();
      acController.getAppliance().addPropertyChangeListener(new PropertyChangeListener(){
        public void propertyChange(PropertyChangeEvent pce)
        {
          // State UNINITIALIZED means a reload is already pending, and initialize() will call
          // setupPanelMode() itself. Property changes that arrive during that window are therefore
          // skipped instead of being applied twice.
          if (m_nState != UNINITIALIZED && (pce.getPropertyName().equalsIgnoreCase("LDAP_FOR_AUTH_ONLY") ||
                                     pce.getPropertyName().equalsIgnoreCase("LDAP_AUTH_LICENSED") ||
                                     pce.getPropertyName().equalsIgnoreCase("LOCAL_METHOD_IS_ENABLED")))
          {
            try
            {
              setupPanelMode();
            }
            catch (Exception e)
            {
              m_acController.showException(null,"AVR AMP panel", null,e);
            }
          }
        }
      });
      // The panel subscribes to the five events below. doHandleEvent() must treat every
      // one of these that has no branch of its own as carrying an ApplianceInfo, or the cast in
      // the last branch fails.
      AVWorksEventBroadcaster.addListener(this, new int[]{ AVWorksEventBroadcaster.DATABASE_LOADED, AVWorksEventBroadcaster.APPLIANCE_RESYNCHRONIZED, AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED, AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED, AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED });
    }
    catch (Exception e)
    {
      String s = res.getString("JPanelUsersSettings_Failed_to_construct_JPUS");
      logError("Constructor failed.", e);
      throw new ExceptionConstructorFailed(s);
    }
  }

  /**
   * Handling events issued by AvWorks
   *
   * @param eventData data to be handled by this method
   * @param eventType type of event
   */

  public void doHandleEvent(Object eventData, int eventType) {

    // This method implemented as part of InterfaceAVWorksEventBroadcasterListener. It allows
    // a class to be notified of AVWorks events.

    Trace.logInfo("UsersEventListenerInterface:doHandleEvent",
                  "Received event ID=" + eventType);

    // Handle DATABASE_SERVERS_DELETED: deleted servers are shown by their RIP ID
    if (eventType == AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED) {
        // Deleted servers keep their entry in the list but lose their name and database ID. They
        // are then shown by RIP ID with ID -1.
        processDeletedServerList((UnitInfo[])eventData);
      }
    // Handle DATABASE_SERVERS_MODIFIED: modified servers are renamed
    else if (eventType == AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED) {
        processModifiedServerList((UnitInfo[])eventData);
    }
    // Handle DATABASE_SERVERS_MERGED: merged servers take the data of the server they were merged into
    else if (eventType == AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED) {
      processMergedServerList((Map)eventData);
    }
    // Handle APPLIANCE_RESYNCHRONIZED and events for this appliance: flag the panel so that its data
    // is reloaded when it is next initialized
    else if ((eventType == AVWorksEventBroadcaster.APPLIANCE_RESYNCHRONIZED) ||
        (((ApplianceInfo)eventData).getID() == m_acController.getApplianceInfo().getID())) {

      // The panel is only flagged while it is hidden. A visible panel keeps its current data and
      // any edits that have not been applied yet.
      if(!isVisible())
      {
          // UNINITIALIZED makes the next initialize() reload everything from the appliance. It also makes
          // the property listener ignore mode changes until that reload happens.
          m_nState = UNINITIALIZED;
      }
    }
  }

  public void processDeletedServerList(UnitInfo[] servers)
  {
    for (int i = 0; i < servers.length; i++)
    {
      if (m_vServerList != null && !m_vServerList.isEmpty())
      {
        // Each server in the event matches at most one entry here, since the inner loop stops at
        // the first equal ID.
        for (Server server : (Vector<Server>)m_vServerList)
        {
          if (server.getID() == servers[i].getID())
          {
            server.setNameToRip();
            break;
          }
        }
      }
    }
  }

  public void processModifiedServerList(UnitInfo[] servers)
  {
    for (int i = 0; i < servers.length; i++)
    {
      if (m_vServerList != null && !m_vServerList.isEmpty())
      {
        for (Server server : (Vector<Server>)m_vServerList)
        {
          if (server.getID() == servers[i].getID())
          {
            server.rename(servers[i].getName());
            break;
          }
        }
      }
    }
  }

  public void processMergedServerList(Map servers)
  {
    if (m_vServerList != null && !m_vServerList.isEmpty())
    {
      // Keys are the old ServerInfo and values are the ServerInfo it was merged into. A matching
      // entry takes the new name and the new ID.
      for (Object key : servers.keySet())
      {
        ServerInfo oldInfo = (ServerInfo)key;
        ServerInfo newInfo = (ServerInfo)servers.get(key);
        Trace.logInfo("JPanelUsersSettings","Merging " + oldInfo + " with " + newInfo);
        for (Server server : (Vector<Server>)m_vServerList)
        {
          if (server.getID() == oldInfo.getID())
          {
            server.rewrap(newInfo);
            break;
          }
        }
      }
    }
  }

  /**
   * Create the panel components
   *
   * @throws Exception
   */
  public void createPanelComponents()
          throws Exception
  {
    // Determine whether security lockout is supported; a panel without a controller has no
    // appliance to ask, so it shows no lockout controls
    m_bIsSecLockoutSupported = m_acController != null && isSecLockoutSupported();

    // Create the panel
    jbInit();

      initialSortFlag = true;
    // Instantiate the icons
    URL url = getClass().getResource(LOCK_SELECTED_ICON);
    if (url != null) {
      m_iiUserSelLockedIcon = new ImageIcon(url);
    }

    url = getClass().getResource(LOCK_NOT_SELECTED_ICON);
    if (url != null) {
      m_iiUserNotSelLockedIcon = new ImageIcon(url);
    }

    url = getClass().getResource(BLANK_ICON);
    if (url != null) {
      m_iiUserUnlockedIcon = new ImageIcon(url);
    }

    // Set up the columns depending on security lockout support
    if (m_bIsSecLockoutSupported) {
      m_aszColumnName[0] = res.getString("JPanelUsersSettings_Status");
      m_aszColumnName[1] = res.getString("JPanelUsersSettings_Name");
      m_aszColumnName[2] = res.getString("JPanelUsersSettings_Access_Level");
      COLUMN_LOCK_STATUS = 0;
      COLUMN_USER_NAME = 1;
      COLUMN_ACCESS_LEVEL = 2;
      NUM_COLUMNS = 3;
    }
    else {
      m_aszColumnName[0] = res.getString("JPanelUsersSettings_Name");
      m_aszColumnName[1] = res.getString("JPanelUsersSettings_Access_Level");
      COLUMN_USER_NAME = 0;
      COLUMN_ACCESS_LEVEL = 1;
      NUM_COLUMNS = 2;
    }

    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value,
                          boolean isSelected, boolean hasFocus, int row, int column) {



        super.getTableCellRendererComponent(table, value, isSelected,
                                          hasFocus, row, column);

        ImageIcon ii;
        if (value != null) {
          if (value instanceof LockStatus) {
            ii = m_iiUserUnlockedIcon;
            setHorizontalAlignment(SwingConstants.LEFT);

            if (((LockStatus)value).getState() == LockStatus.LOCKED) {
              if (isSelected) {
                ii = m_iiUserSelLockedIcon;
              }
              else {
                ii = m_iiUserNotSelLockedIcon;
              }
            }
            setIcon(ii);
            setText("");

          }
          else {
            // Not an icon, just render as a String
            setHorizontalAlignment(SwingConstants.LEFT);
            setIcon(null);
            setText(value.toString());
          }
        }

        setBorder((hasFocus && table.getRowSelectionAllowed()) ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);

        return this;
      }
    };


    m_jtUserTable.setColumnSelectionAllowed(false);
    m_jtUserTable.setShowGrid(false);
    m_jtUserTable.setIntercellSpacing(new Dimension(0,0));
    m_jtUserTable.setModel(m_tablemodel);
    m_jtUserTable.setAvctStdTableFeatures(this.AVCT_STD_TABLE_FEATURE_LEVEL);
    m_jtUserTable.enableAvctStdTableFeatures();

    m_jtUserTable.setDefaultRenderer(ImageIcon.class, renderer);
    m_jtUserTable.setDefaultRenderer(String.class, renderer);
    // Sort the table by the initial sort column
    m_jtUserTable.sortTableData(INITIAL_SORT_COLUMN_NUM);

    // Disable the buttons because none of the rows are selected
    m_jbUnlockButton.setEnabled(false);
    m_jbDeleteButton.setEnabled(false);
    m_jbModifyButton.setEnabled(false);

    // Set up a document listener for modification of the text field for duration
    DocumentListener dl = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        setIsModified(true);
      }
      public void removeUpdate(DocumentEvent e) {
        setIsModified(true);
      }
      public void changedUpdate(DocumentEvent e) {
        // Ignored
      }
    };
    m_jTextFieldDuration.getDocument().addDocumentListener(dl);

    // Enable the buttons according to the selected users
    ListSelectionModel rowSM = m_jtUserTable.getSelectionModel();

    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (m_jtUserTable.getSelectedRowCount() > 0) {
          m_jbDeleteButton.setEnabled(true);
          m_jbUnlockButton.setEnabled(selectedUsersAreLocked());
        }
        else {
          m_jbDeleteButton.setEnabled(false);
          m_jbUnlockButton.setEnabled(false);
        }
        int selectedRows = m_jtUserTable.getSelectedRowCount();
        m_jbModifyButton.setEnabled(selectedRows == 1);
      }
    });

    m_jCheckBoxSecLockoutEnabled.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {

        int state = e.getStateChange();

        if (state == ItemEvent.SELECTED) {

          setIsModified(true);
          enableSecLockoutDuration();
        }
        else if (state == ItemEvent.DESELECTED) {
          setIsModified(true);
          disableSecLockoutDuration();
        }
      }
    });

    // Runs only after the initial sort at 445 has used the static default of 1. From then on,
    // later initialize() calls sort by whichever column holds the user name. Because the field is
    // static, every later panel instance starts from this value.
    INITIAL_SORT_COLUMN_NUM = COLUMN_USER_NAME;
  }

  /**
   * Initialize the panel components
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // Set up layout
    this.setLayout(gridBagLayout1);
    m_jpButtonPanel.setLayout(gridBagLayout2);
    if (m_bIsSecLockoutSupported) {
      titledBorder1 = new TitledBorder("");
      m_jpSecLockoutPanel.setLayout(gridBagLayout3);
      m_jpSecLockoutPanel.setBorder(titledBorder1);
      m_jbUnlockButton.setText(res.getString("JPanelUsersSettings_Unlock"));
      m_jbUnlockButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          m_jbUnlockButton_actionPerformed(e);
        }
      });
      titledBorder1.setTitle(res.getString("JPanelUsersSettings_Security_Lockout"));
      m_jCheckBoxSecLockoutEnabled.setText(res.getString("JPanelUsersSettings_SecLockOut_Enabled"));
      m_jTextFieldDuration.setFont(new java.awt.Font("SansSerif", 0, 12));
      m_jTextFieldDuration.setBorder(BorderFactory.createLoweredBevelBorder());
      m_jTextFieldDuration.setPreferredSize(new Dimension(0,18));
      m_jTextFieldDuration.setEditable(true);
      m_jTextFieldDuration.setEnabled(false);
      m_jLabelDuration.setText(res.getString("JPanelUsersSettings_Duration"));
      m_jLabelHours.setText(res.getString("JPanelUsersSettings_Hours"));
    }
    m_jbDeleteButton.setText(res.getString("JPanelUsersSettings_Delete"));
    m_jbDeleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_jbDeleteButton_actionPerformed(e);
      }
    });
    m_jbModifyButton.setText(res.getString("JPanelUsersSettings_Modify_"));
    m_jbModifyButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_jbModifyButton_actionPerformed(e);
      }
    });
    m_jbAddButton.setText(res.getString("JPanelUsersSettings_Add_"));
    m_jbAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_jbAddButton_actionPerformed(e);
      }
    });

    // Set background color
    m_jtUserTable.setBackground(UIManager.getColor("Table.background"));
    m_jspUserTable.getViewport().setBackground(UIManager.getColor("Table.background"));

    m_jspUserTable.setPreferredSize(new Dimension(300, 300));
    this.add(m_jspUserTable,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 5, 0, 5),
                                    0, 0));

    m_jspUserTable.getViewport().add(m_jtUserTable, null);
    this.add(m_jpButtonPanel,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 15),
                                    0, 0));
    m_jpButtonPanel.add(m_jbAddButton,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 5, 0),
                                               0, 0));
    m_jpButtonPanel.add(m_jbModifyButton,
                        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 5, 0),
                                               0, 0));
    m_jpButtonPanel.add(m_jbDeleteButton,
                        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 5, 0),
                                               0, 0));
    if (m_bIsSecLockoutSupported) {
      m_jpButtonPanel.add(m_jbUnlockButton,
                          new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 0, 5, 0),
                                                 0, 0));
      this.add(m_jpSecLockoutPanel,
               new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.SOUTHWEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(11, 5, 11, 5),
                                      0, 0));
      m_jpSecLockoutPanel.add(m_jLabelDuration,
                              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 5, 0, 5), 0, 0));
      m_jpSecLockoutPanel.add(m_jTextFieldDuration,
                              new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                     new Insets(6, 0, 6, 0), 0, 0));
      m_jpSecLockoutPanel.add(m_jCheckBoxSecLockoutEnabled,
                              new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 5, 0, 0), 0, 0));
      m_jpSecLockoutPanel.add(m_jLabelHours,
                              new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 5, 0, 5), 0, 0));
    }
  }

  /**
   * Initialize the panel
   */
  public boolean initialize()
  {
    try
    {
    // Reset the panel state while the data is reloaded
		m_nState = UNINITIALIZED;

      setupPanelMode();
      // Initialize list data
      m_hToAddUser = new Hashtable();
      m_hToDeleteUser = new Hashtable();
      m_hToModifyAccess = new Hashtable();
      m_hToModifyUser = new Hashtable();
      m_hToUnlockUser = new Hashtable();

      // Load list data
      loadUserTable();
      loadServerTable();

      // Load the duration components for switches that support security lockout
      if (m_bIsSecLockoutSupported) {
        loadSecLockoutDuration();
        // The reset comes after loadSecLockoutDuration() because the setText calls there fire the
        // document listener and would mark a freshly loaded panel as modified.
        m_bIsModified = false;
      }

      // Load the access level choices
      NameValue[] anv = AvrSnmpHelper.getInstance().getMibEnumPairs("valtarex.ds.dsManagement.dsUser.dsUserAccessLevel.0");
      m_anvAccessLevels = anv;

      // Get Appl admin access level
      for (int i = 0; i < anv.length; i++) {
        // Access level 3 is the appliance administrator, the same value
        // User.isApplianceAdministrator() tests. Its display name fills the "last administrator"
        // message shown in the delete handler.
        int level = ( (Integer) (anv[i].getValue())).intValue();

        if (level == 3) {
          APPLIANCE_ADMINISTRATOR[0] = anv[i].getName();
          break;
        }
      }
      // Show the panel's contents
        if(initialSortFlag){

            try{
                m_jtUserTable.setInitialSortColumn(INITIAL_SORT_COLUMN_NUM);
                m_jtUserTable.doInitialColumnSorting();
                initialSortFlag = false;
            }
            catch (RuntimeException e){
                Trace.logError("JPanelUserSettings: ", e.toString() );
            }
        }
          else{
              displayAddedDataSorted();
        }
      // READY marks the panel as loaded. onKillActive() only validates the duration in this state.
      setPanelState(READY);
      return true;
    }
    catch (ExceptionAsmpRequestFailed error)
    {
      // Handle communication/protocol errors
      // Save error code
      m_nErrorStatus = error.getErrorCode();
      logError(error.getMessage(), error);
      return false;
    }
    catch (Exception e)
    {
      logError("Unable to initialize user settings panel.", e);
      return false;
    }
  }

  /**
   * Called when the object is destroyed.
   */
  public void onDestroy()
  {
    logInfo("onDestroy() was called.");
    try
    {
      AVWorksEventBroadcaster.removeListener(this);
    }
    catch (ExceptionInvalidArgument e)
    {
      // Ignored
    }
  }

  /**
   * Called just before the panel looses focus
   */
  public boolean onKillActive()
  {
    // Only a loaded panel is validated. Returning true below keeps the panel active until the
    // duration is corrected.
    if (m_nState == READY) {
      if (!isValidSecLockoutDuration()) {
        Message.show(this, res.getString("JPanelUsersSettings_Invalid_Duration"));
        m_jTextFieldDuration.grabFocus();
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the AMP version of the user that corresponds to the given user ID
   */
  public User getUserForId(Integer userId)
          throws ExceptionNoValue {
    // get mib user from hashtable
    User mu = (User) (m_hUserIdMap.get(userId));

    if (mu == null) {
      throw new ExceptionNoValue(res.getString("JPanelUsersSettings_Unable_to_find_user"));
    }
    return mu;
  }

  /**
   * Returns the user with the given name
   *
   * @param username
   * @return the user
   * @throws ExceptionNoValue if there is no such user
   */
  public User getUserForName(String username)
          throws ExceptionNoValue {
    User mu = (User) (m_hUserNameMap.get(username));
    if (mu == null) {
      throw new ExceptionNoValue(res.getString("JPanelUsersSettings_Unable_to_find_user"));

    }
    return mu;
  }

  /**
   * Returns true if a user with the given name exists
   *
   * @param username
   * @return true if the user exists
   */
  public boolean userExists(String username)
  {
    return m_hUserNameMap.get(username) != null;
  }

  /**Load the data into the user table
   *
   * @throws Exception
   */
  protected void loadUserTable()
          throws Exception
  {
    // Clear table data
    m_vUserList.removeAllElements();
    m_nApplianceAdministratorCount = 0;
    // Clear user data
    m_hUserIdMap.clear();
    m_hUserNameMap.clear();

    // Clear server data
    m_bServerDataLoaded = false;
    m_vServerList.removeAllElements();

    Object[] aoOids = getLoadFieldNames();

    InterfaceValueObject[][] aaoDataIndexed = AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(), aoOids);


    // Process the data

    // Walk through the data
    for (int iCount = 0; iCount < aaoDataIndexed.length; iCount++) {
      // Create a list entry and add it to list data
      User mu = createNewUser(aaoDataIndexed[iCount]);

      // Update the list
      m_vUserList.addElement(mu);
      // Create mapping by SNMP UserID
      m_hUserIdMap.put(mu.m_iUserId, mu);
      // The name map also holds users added since the last load, while the ID map holds only users
      // loaded from the appliance. Both must be kept in step when a user is deleted.
      m_hUserNameMap.put(mu.m_szName, mu);
      // Increment the number of AA users if the user is an AA
      if (mu.isApplianceAdministrator()) {
        m_nApplianceAdministratorCount++;
      }
    }
    try {
      resizeTableColumnWidths();
    }
    catch (Exception e) {
      Trace.logError(e.toString(), "");
    }

    m_tablemodel.fireTableDataChanged();
  }


  /**
   * Loads the server table.
   * Servers with a switch channel > 0 are only loaded if the database holds a
   * channel count for their RIP ID and the channel number is <= that count.
   * @throws Exception
   */
  protected void loadServerTable()
          throws Exception
  {
    // Loading twice would add each server to every user's list a second time. loadUserTable()
    // clears this flag whenever it rebuilds the users.
    if (m_bServerDataLoaded) {
      return;
    }

    // Load the channel count of each RIP
    loadSwitchInformation();

    Object[] aoOids = {
            //Server Name
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName",
            //RIP ID
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId",
            //Switch Channel
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel",
            //Access List (includes indexes of all users who have permission in this switch channel)
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableAccessControlList"
    };

    InterfaceValueObject[][] aaoDataIndexed = AvrSnmpHelper.getTableValues(m_acController.getAsmpConnection(), aoOids);

    int appId = m_acController.getApplianceInfo().getID();

    m_vServerList.removeAllElements();
    for (int iCount = 0; iCount < aaoDataIndexed.length; iCount++)
    {
      String szServerName = aaoDataIndexed[iCount][0].toString();
      String szRipId = aaoDataIndexed[iCount][1].toString();
      int nSwitchChannel = aaoDataIndexed[iCount][2].getInteger();

      // Skip switch channels of unknown RIPs or beyond the RIP's channel count
      if (nSwitchChannel > 0)
      {
        Object oRipCount = m_hRipToChannelCount.get(szRipId);
        // A server on a switch channel is listed only when its RIP has a cached channel count and
        // the channel fits inside it. For example, with a count of 16, channel 16 is kept but
        // channel 17, or any channel on an uncached RIP, is skipped. Channel 0 or below is never
        // filtered.
        if (oRipCount == null || nSwitchChannel > ((Integer)oRipCount).intValue())
          continue;
      }

      // Look up the server id in the database
      int id = AvrDatabaseHelper.getServerId(appId, szRipId, nSwitchChannel);

      String name = null;
      // An ID of -1 or below means the database has no entry for this RIP and channel. In that
      // case the appliance's own server name is used.
      if (id > -1)
        name = ServersDb.getServerName(id);

      // Name preference
      if ((name != null) && (name.length() != 0))
        szServerName = name;
      // Use the switch channel if the server name is empty
      else if (szServerName == null || szServerName.length() == 0)
        szServerName = szRipId + "-" + nSwitchChannel;

      Server server = new Server(szServerName, szRipId, nSwitchChannel, id);
      m_vServerList.addElement(server);

      // Populate the lists for each user
      byte[] byteArray = aaoDataIndexed[iCount][3].getByteArray();
      for (int j = 0; j < byteArray.length; j++)
      {
        getUserForId(new Integer(byteArray[j])).addServer(server);
      }
    }
    // Set only after every row has been processed. getServerCount(), getServerAt() and
    // User.getServerCount() reload lazily until it is true.
    m_bServerDataLoaded = true;
  }

  public int getApplianceAdministratorCount()
  {
    return m_nApplianceAdministratorCount;
  }

  public int getServerCount()
          throws Exception
  {
    if (!m_bServerDataLoaded)
    {
      loadServerTable();
    }
    return m_vServerList.size();
  }

  public Server getServerAt(int i)
          throws Exception
  {
    if (!m_bServerDataLoaded)
    {
      loadServerTable();
    }
    return (Server) m_vServerList.elementAt(i);
  }

  /**Modify UI state to reflect recent changes and enable apply button
   *
   * @param user
   */
  public void addToAddUserList(User user)
  {
    // Add new user and display the addition
    if (m_hUserNameMap.get(user.m_szName) != null)
    {
      Message.show(this, res.getString("JPanelUsersSettings_duplicate_user_name"));
    }
    else
    {
      m_hToAddUser.put(user.m_szName, user);
      m_vUserList.addElement(user);
      if (user.isApplianceAdministrator())
      {
        m_nApplianceAdministratorCount++;
      }
      int newentry = m_vUserList.size() - 1;
      m_tablemodel.fireTableRowsInserted(newentry, newentry);
      // update the map of names
      m_hUserNameMap.put(user.m_szName, user);
      setIsModified(true);
    }
  }

  private void displayAddedDataSorted(){
      try{
            int colNum = m_jtUserTable.getLastClickedColumnNum();
            // The stored next direction is inverted before the sort runs again. Re-sorting the
            // same column then keeps the order the user last chose instead of flipping it.
            boolean b = !m_jtUserTable.getNextSortDirection();
            m_jtUserTable.setNextSortDirection(b);
            m_jtUserTable.setInitialSortColumn(colNum);
            m_jtUserTable.doInitialColumnSorting();
        }
        catch (RuntimeException e){
            Trace.logError("JPanelUserSettings: ", e.toString() );
        }
    }

  /**
   * Modify UI state to reflect recent changes and enable apply button
   *
   * @param user
   */
  public void addToModifyUserList(User user, boolean wasAdmin)
  {
    // Users still waiting to be added are sent with the add list
    if (m_hToAddUser.get(user.getUserName()) == null)
    {
      m_hToModifyUser.put(user.getUserName(), user);
    }

    // The old status is taken off and the new one added: an admin who stays admin keeps the count
    if (wasAdmin)
    {
      m_nApplianceAdministratorCount--;
    }
    if (user.isApplianceAdministrator())
    {
      m_nApplianceAdministratorCount++;
    }

    setIsModified(true);
        // re-sort the table data
        SwingUtilities.invokeLater(new Runnable(){
        public void run() {
             displayAddedDataSorted();
        }
        });
  }

  /**
   * Modify UI state to reflect recent changes and enable apply button
   *
   * @param user
   */
  public void addToModifyAccessList(User user)
  {
    m_hToModifyAccess.put(user.getUserName(), user);
    setIsModified(true);
  }

  /**
   * Handles "Modify" button
   *
   * @param e
   */
  void m_jbModifyButton_actionPerformed(ActionEvent e)
  {
    try
    {
      m_jdauAddUserDialog = new JDialogAddUser(this, m_anvAccessLevels);

      int[] rows = m_jtUserTable.getSelectedRows();
      if (rows.length == 0)
      {
        Message.show(this, res.getString("JPanelUsersSettings_Please_select_a_user"));
        return;
      }
      // The user-name column holds the User object itself, see UserTableModel.getValueAt, so this
      // cast is valid whatever the column layout. With several rows selected only the first is
      // edited.
      User user = (User) (m_jtUserTable.getValueAt(rows[0], COLUMN_USER_NAME));
      m_jdauAddUserDialog.showModifyUser(user);
    }
    catch (ExceptionConstructorFailed ex)
    {
      logError("Exception while attempting to showt the modify user dialog.", ex);
      Message.show(this, res.getString("JPanelUsersSettings_Error_while"));
    }
  }

  /**
   * Handles "Delete" button
   *
   * @param e
   */
  void m_jbDeleteButton_actionPerformed(ActionEvent e)
  {
    int[] rows = m_jtUserTable.getSelectedRows();
    if (rows.length == 0)
    {
      return;
    }
    Vector deleteMe = new Vector();
    // Users are gathered before the selection is cleared, because clearing it makes the selected
    // row indexes meaningless.
    for (int i = 0; i < rows.length; i++)
      deleteMe.addElement(m_jtUserTable.getValueAt(rows[i], COLUMN_USER_NAME));

    int adminCount=0;
    for (int i=0; i < deleteMe.size(); i++)
    {
      if (((User)deleteMe.elementAt(i)).isApplianceAdministrator())
        adminCount++;
    }
    if(!getController().isFeatureSupported("OverrideAdminUser"))  {
      // Unless the controller supports "OverrideAdminUser", at least one appliance administrator
      // must remain. For example, with 2 administrators and both selected, 2 - 2 = 0 is below 1
      // and nothing is deleted.
      if (getApplianceAdministratorCount() - adminCount < 1)
        {
          String msg = MessageFormat.format(res.getString("JPanelUsersSettings_Cannot_remove_last_app_admin"), APPLIANCE_ADMINISTRATOR);
          Message.show(m_acController.getMainFrame(), msg);
          return;
        }
    }

    String mesg = MessageFormat.format(res.getString("JPanelUsersSettings_Delete_0_selected"), rows.length + "");
    int result =
            JOptionPaneFixedSize.showConfirmDialog(this,
                                         mesg,
                                         res.getString("JPanelUsersSettings_Confirm_Deletion"),
                                         JOptionPane.YES_NO_OPTION );
    {
      if (result == JOptionPane.YES_OPTION)
      {
        // The selection is cleared before rows are removed so that listeners never read selected
        // rows past the end of m_vUserList.
        m_jtUserTable.clearSelection();

        Arrays.sort(rows);
        for (int i = 0; i < deleteMe.size(); i++)
        {

          User mu = (User) deleteMe.elementAt(i);

          if (mu.m_iUserId != null)
          {
            // A user is only queued for deletion on the appliance if it was loaded from the
            // appliance, which means it is in m_hUserIdMap. A user added and deleted before any
            // apply only disappears from the pending lists.
            if (m_hUserIdMap.get(mu.m_iUserId) != null)
              m_hToDeleteUser.put(mu.m_szName, mu);
          }

          // An ID of INVALID_TEMP_USER_ID (99) marks a user that exists only in this panel. It is
          // queued as well, but applyValues() skips it when sending deletes.
          if(mu.m_iUserId != null && mu.m_iUserId.intValue() == INVALID_TEMP_USER_ID){
            m_hToDeleteUser.put(mu.m_szName, mu);
          }

          // Update the array list and row data
          m_vUserList.remove(mu);
          // Decrement the count of AA's if this was an AA
          if (mu.isApplianceAdministrator()) {
            m_nApplianceAdministratorCount--;
          }
          // A deleted user drops out of every pending add or modify list, so applyValues() never
          // creates or updates it after the delete.
          m_hToModifyUser.remove(mu.getUserName());
          m_hToModifyAccess.remove(mu.getUserName());
          m_hToAddUser.remove(mu.m_szName);
          if (mu.m_iUserId != null) m_hUserIdMap.remove(mu.m_iUserId);
          m_hUserNameMap.remove(mu.m_szName);
        }
        redisplayTableData();
        setIsModified(true);
      }
    }
  }

  private void redisplayTableData()
          throws ClassCastException
  {
    // Refresh the whole table
    m_tablemodel.fireTableDataChanged();
  }

  /**
   * Handles "Add" button
   *
   * @param e
   */
  void m_jbAddButton_actionPerformed(ActionEvent e)
  {
    try
    {
      // Allow the user to add a user account only if
      // the upper limit is not exceeded
      if (m_vUserList.size() >= 64)
      {
        Message.show(this,res.getString("JPanelUsersSettings_Maximum_number_of"));
      }
      else
      {
        m_jdauAddUserDialog = new JDialogAddUser(this, m_anvAccessLevels);
        m_jdauAddUserDialog.showAddUser();
      }
    }
    catch (Exception ex)
    {
      logError("Exception while showing add user dialog.", ex);
      Message.show(this,res.getString("JPanelUsersSettings_Exception_while"));
    }
  }

  /**
   * Handles "Unlock" button
   *
   * @param e
   */
  void m_jbUnlockButton_actionPerformed(ActionEvent e)
  {
    int cnt = 0;
    int[] rows = m_jtUserTable.getSelectedRows();
    final AbstractTableModel tablemodel = (AbstractTableModel)
            (m_jtUserTable.getModel());
    // For each selected row, mark the corresponding user to be unlocked
    for (int i = 0; i < rows.length; i++) {
      // Unlocking here only changes the local flag and queues the user. The appliance is unlocked
      // by applySecurityLockoutChanges() during apply.
      User user = (User) (m_jtUserTable.getValueAt(rows[i], COLUMN_USER_NAME));
      user.setLockStatus(false);
      m_hToUnlockUser.put(user.m_szName, user);
      cnt++;
    }
    if (cnt > 0) {
      Runnable r =
              new Runnable() {
        public void run() {
          // Refresh all rows
          tablemodel.fireTableRowsUpdated(0, m_jtUserTable.getRowCount() - 1);
          m_jbUnlockButton.setEnabled(false);
          m_jtUserTable.grabFocus();
        }
      };
      // Needed to be able to change the GUI from another thread
      if (SwingUtilities.isEventDispatchThread())
        r.run();
      else {
        SwingUtilities.invokeLater(r);
      }
      setIsModified(true);
    }
  }

  /**
   * Helper method that returns true if ALL of the selected users are locked
   * @return true if at least one user is selected and all selected users are locked
   */
  private boolean selectedUsersAreLocked() {
    int[] rows = m_jtUserTable.getSelectedRows();
    if (rows.length == 0) {
      return false;
    }
    // Iterate over all rows
    for (int i = 0; i < rows.length; i++) {
      // Get the user
      User user = (User) (m_jtUserTable.getValueAt(rows[i], COLUMN_USER_NAME));
      // Return false if any selected user is NOT locked
      if (!user.isLocked()) return false;
    }
    // All users are locked
    return true;
  }
   /**
   * Handles "Apply" button
   * This method applies changes to the user names and passwords if any
   *  and maps existing users to the servers they can access
   */
  public boolean applyValues()
  {
    // Apply data for the lists
    Hashtable[] aahUserLists;
    Integer[] aoActionCodes;
    Hashtable htUserList;
    Enumeration eListElements;
    Object[] aoData = null;
    Object[] aoOids = null;
    User user;

      try {
        // Apply security lockout-specific changes if countermeasures are supported
        if (m_bIsSecLockoutSupported) {
          if (!applySecurityLockoutChanges()) {
            return false;
          }
        }

          // First delete the users
          aoOids = new Object[]{
                  "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                  "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
          };
          // Action code 4 in the update-control field deletes the named user. 2 adds, 3 modifies,
          // 5 clears an access list, 6 adds one server to it, and 7 unlocks.
          Integer deleteAction = new Integer(4);

          // Copy list as we're removing elements from it
          htUserList = m_hToDeleteUser;
          eListElements = htUserList.elements();
          Vector holdVector = new Vector();
          while (eListElements.hasMoreElements()) {
            holdVector.addElement(eListElements.nextElement());
          }
          for (int iCount = 0; iCount < holdVector.size(); iCount++) {
            user = (User) (holdVector.elementAt(iCount));
            // Only delete mapped users since it's possible to delete brand new entities before applying
            if (user.getUserId().intValue() != INVALID_TEMP_USER_ID) {
              aoData = new Object[]{
                      user.m_szName,
                      deleteAction
              };
              try {
                AvrSnmpHelper.set(m_acController.getAsmpConnection(), aoOids, aoData);
                // Remove the user from the temp list
                m_hToDeleteUser.remove(user.m_szName);

              }
              catch (ExceptionSnmpRequestFailed ex) {
                Trace.logError("AVR AMP panel", "Error while attempting to delete user: " + ex.getMessage(), ex);
                // Put the user back and re-render the table data
                if (user != null) {
                  m_hToDeleteUser.remove(user.m_szName);
                  m_vUserList.add(user);
                  redisplayTableData();
                }
                String mesg = MessageFormat.format(res.getString("JPanelUsersSettings_Users_Delete_Failed"), user.m_szName);
                Message.showReasonMessage(m_acController.getMainFrame(), res.getString("JPanelUsersSettings_overwrite_file"), mesg);
                return false;
              }
            }
          }
          // Prepare to add and modify now that deletes are complete
          aahUserLists =
                  new Hashtable[]{
                                  m_hToAddUser,
                                  m_hToModifyUser};
          aoActionCodes =
                  new Integer[]{
                                new Integer(2),
                                new Integer(3)};
          aoData = null;
          // Add(create) or modify the necessary user account data
          for (int iUserCount = 0; iUserCount < aahUserLists.length; iUserCount++) {
            eListElements = aahUserLists[iUserCount].elements();
            while (eListElements.hasMoreElements()) {
              user = (User) (eListElements.nextElement());

              //Clear the previous values
              aoOids = null;

              // The password is sent only when it was set since the last apply that wrote it.
              // Otherwise the appliance keeps the stored password and only the name and access
              // level are written.
              if (user.wasPasswordModified()) {
                aoOids = new Object[]{
                        "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                        "valtarex.ds.dsManagement.dsUser.dsUserPassword.0",
                        "valtarex.ds.dsManagement.dsUser.dsUserAccessLevel.0",
                        "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
                };
                aoData = new Object[]{
                        user.m_szName,
                        user.m_szPassword,
                        user.m_oAccessLevel,
                        aoActionCodes[iUserCount]
                };
              }

              else {
                aoOids = new Object[]{
                        "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                        "valtarex.ds.dsManagement.dsUser.dsUserAccessLevel.0",
                        "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
                };
                aoData = new Object[]{
                        user.m_szName,
                        user.m_oAccessLevel,
                        aoActionCodes[iUserCount]
                };

              }
              try {
                AvrSnmpHelper.set(m_acController.getAsmpConnection(), aoOids, aoData);
                user.clearPasswordModified();
                // An added user leaves the add list, so a later apply does not add it again
                m_hToAddUser.remove(user.m_szName);
              }catch (ExceptionSnmpRequestFailed ex) {
                Trace.logError("AVR AMP panel", "Error while applying user data changes: " + ex.getMessage(), ex);
                // Error index 2 points at the second varbind, which is the password in the
                // four-OID request, and gets its own message. Any failure stops the remaining adds
                // and modifies, which stay in the pending lists.
                if(ex.getErrorIndex()==2) {
                	Message.show(this, MessageFormat.format(res.getString("JPanelUsersSettings_Password_Invalid"), aoData[0]));
                }else {
                String mesg = MessageFormat.format(res.getString("JPanelUsersSettings_Users_Apply_Failed_User"), aoData[0]);
                Message.show(this,  mesg + " " + ex.getMessage());
                }
                // Pop out - don't process any more data
                return false;
              }
              catch (ExceptionAsmpRequestFailed eave) {
                // Save error code
                m_nErrorStatus = eave.getErrorCode();
                logError(eave.getMessage(), eave);
                String mesg = res.getString("JPanelUsersSettings_Users_Apply_Failed");
                Message.show(this,  mesg + " " + eave.getMessage());
                return false;
              }
            }
          }

          Object[] aoOids1 = new Object[]{
                  "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                  "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
          };

          Object[] aoOids2 = new Object[]{
                  "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                  "valtarex.ds.dsManagement.dsUser.dsUserRipId.0",
                  "valtarex.ds.dsManagement.dsUser.dsUserChannel.0",
                  "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
          };

          // The empty strings are placeholders that are filled in for each user before every set.
          // Only the action codes 5 and 6 stay fixed.
          Object[] aoData1 = new Object[]{"", new Integer(5)};
          Object[] aoData2 = new Object[]{"", "", "", new Integer(6)};

          // first clear the access list and then go into a loop to number of servers
          // and assign user -> server relationships by setting the mib fields
          htUserList = m_hToModifyAccess;

          eListElements = htUserList.elements();
          while (eListElements.hasMoreElements()) {
            user = (User) (eListElements.nextElement());
            // Only users at access level 1 get server access lists. Administrators are skipped.
            if (!user.isUser()) {
              continue;
            }

            // clear access list
            aoData1[0] = user.m_szName;
            // The access list is cleared first, then rebuilt from this panel's server list.
            // Servers the user no longer has are dropped that way.
            AvrSnmpHelper.set(m_acController.getAsmpConnection(), aoOids1, aoData1);

            // rev the server list
            for (int iServerCount = 0; iServerCount < user.getServerCount(); iServerCount++) {
              Server server = user.getServerAt(iServerCount);
              // assign user->server relationship()
              aoData2[0] = user.m_szName;
              aoData2[1] = server.m_szRipId;
              aoData2[2] = new Integer(server.m_nChannel);
              AvrSnmpHelper.set(m_acController.getAsmpConnection(), aoOids2, aoData2);
            }
          }

          // Always re-initialize so that user table can be re-fetched if the user
          // is still able to view settings.
          if (isShowing()) {
            initialize();
          }
          return true;
      }

      catch(ExceptionAsmpRequestFailed easpre)
    {
      m_nErrorStatus = easpre.getErrorCode();
      logError(easpre.getMessage(), easpre);
      String mesg = res.getString("JPanelUsersSettings_Users_Apply_Failed");
      Message.show(this,  mesg + " " + easpre.getMessage());
      return false;

    }
    catch(Exception e)
    {
      Trace.logError(getTraceContext(), "Exception while applying user settings: ", e);
      Message.show(this, res.getString("JPanelUsersSettings_Error_while_modifying"));
      return false;
    }

  }

    private boolean applySecurityLockoutChanges() throws Exception {

      // Must check if the current panel state is valid so that
      // we don't try and set invalid values down to the switch
      if (!isValidSecLockoutDuration()) {
        Message.show(this, res.getString("JPanelUsersSettings_Invalid_Duration"));
        m_jTextFieldDuration.grabFocus();
        return false;
      }

      // Step 1: modify global duration settings if needed
      Object[] aoOids = {"valtarex.ds.dsManagement.dsServer.dsUserLockDuration.0"};
      Integer currentServerDuration;

      // First get the current lock duration on the appliance; give up if it cannot be read
      try {
          // The current value is read so that the duration is only written when it has actually
          // changed. If it cannot be read, the apply stops.
          currentServerDuration = (Integer)(AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), aoOids)[0].getValue());
      } catch (Exception easpre) {
            return false;
      }

      // Take the new duration from the text field; a blank field means 0
      aoOids = new Object[] {"valtarex.ds.dsManagement.dsServer.dsUserLockDuration.0"};

      String duration = null;

      Integer serverDuration = null;
      duration = m_jTextFieldDuration.getText().trim();
      if (duration.equals(DEFAULT_DURATION_BLANK)) {
          // A blank field is stored as 0, which loadSecLockoutDuration() reads back as lockout
          // disabled.
          serverDuration = new Integer(0); // default value to store on server
      } else {
        // isValidSecLockoutDuration() has already accepted the text, so it parses as an integer
        // here.
        serverDuration = Integer.valueOf(duration);
      }

      // If the local value does not match the server duration value. Set the new duration.
      if (!currentServerDuration.equals(serverDuration)) {
        AvrSnmpHelper.set(m_acController.getAsmpConnection(), aoOids, new Integer[] { serverDuration });
      }

      // Step 2: unlock the users that were marked for unlocking
      aoOids = new Object[]{
        "valtarex.ds.dsManagement.dsUser.dsUserName.0",
        "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
      };

      Integer unlockUserAction = new Integer(7);
      Hashtable htUserList = m_hToUnlockUser;
      Enumeration eListElements = htUserList.elements();
      Vector holdVector = new Vector();
      while (eListElements.hasMoreElements()) {
        holdVector.addElement(eListElements.nextElement());
      }
      eListElements = holdVector.elements();
      while (eListElements.hasMoreElements()) {
        User user = (User) (eListElements.nextElement());
        // Skip users that are also marked for deletion
        Enumeration eDelListElements = m_hToDeleteUser.elements();
        boolean markedForDeletion = false;
        while (eDelListElements.hasMoreElements()) {
          User delUser = (User) eDelListElements.nextElement();
          if (user.m_szName.equals(delUser.m_szName)) {
            markedForDeletion = true;
            break;
          }
        }
        if (!markedForDeletion) {
          Object[] aoData = new Object[]{
                  user.m_szName,
                  unlockUserAction
          };
          try {
            AvrSnmpHelper.set(m_acController.getAsmpConnection(), aoOids, aoData);
            // Remove the user from the temp list if successful
            m_hToUnlockUser.remove(user.m_szName);
          }
          catch (ExceptionSnmpRequestFailed ex) {
            Trace.logError("AVR AMP panel", "Error while attempting to unlock user \"" + user.m_szName + "\" : " +
                           ex.getMessage(), ex);
            // Remove the user from the hashtable of unlocks, mark as locked, then update the table
            m_hToUnlockUser.remove(user.m_szName);
            user.setLockStatus(true);

            // Display error message and refresh the table
            String mesg = MessageFormat.format(res.getString(
                    "JPanelUsersSettings_Users_Unlock_Failed"), user.m_szName);
            Message.showReasonMessage(m_acController.getMainFrame(),
                                      res.getString("JPanelUsersSettings_overwrite_file"),
                                      mesg);
            Runnable r =
                    new Runnable() {
              public void run() {
                ( (AbstractTableModel) (m_jtUserTable.getModel())).fireTableRowsUpdated(0, m_jtUserTable.getRowCount() - 1);
                setIsModified(m_hToUnlockUser.size() + m_hToDeleteUser.size() + m_hToAddUser.size()
                              + m_hToModifyUser.size() + m_hToModifyAccess.size() > 0);
              }
            };
            // Needed to be able to change the GUI from another thread
            if (SwingUtilities.isEventDispatchThread()) {
              r.run();
            }
            else {
              SwingUtilities.invokeLater(r);
            }
            return false;
          }
        } // not marked for deletion
      } // loop through unlock list
      return true;  // done with security lockout processing
    }

  /**
   * Helper method that checks whether the fields that affect security-lockout settings are valid
   * @return true if the text field length and/or check box are valid
   */
  private boolean isValidSecLockoutDuration() {
    try {
      String duration = null;
      duration = m_jTextFieldDuration.getText().trim();
      // A blank duration is valid only while lockout is unchecked, and it is stored as 0.
      if (duration.equals(DEFAULT_DURATION_BLANK)) {
        // blank text field is only invalid if the check box is selected
        if (m_jCheckBoxSecLockoutEnabled.isSelected()) return false;
        return true;  // blank duration and unselected check box is valid
      }
      // Some value is in the text field - make sure it's an integer
      int lockValue = Integer.parseInt(duration);
      // The range 1 to 99 hours is checked only when lockout is enabled. With the box unchecked
      // any integer in the field passes, including 0, negative numbers and values above 99.
      if (m_jCheckBoxSecLockoutEnabled.isSelected()) {
        // Make sure the text value is in the range MIN_DURATION - MAX_DURATION
        if ((lockValue < MIN_DURATION) || (lockValue > MAX_DURATION)) return false;
      }
      // No more constraints - value is valid
    }
    catch (NumberFormatException nume) {
      return false;
    }
    return true;
  }

  /**
   * Return the load field names based on the level of support for lockouts
   *
   * @return Object array o containing feature field names
   */
  private Object[] getLoadFieldNames() {
    if (m_bIsSecLockoutSupported) {
      return new Object[] {
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableIndex",
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName",
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTablePassword",
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableAccessLevel",
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableLockStatus"
      };
    }
    return new Object[] {
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableIndex",
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName",
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTablePassword",
                    "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableAccessLevel"
    };
  }

  /**
   * Returns the user object corresponding to a given set of raw values
   *
   * @param aaoRawUserData
   * @return User object
   * @throws Exception
   */
  private User createNewUser(InterfaceValueObject[] aaoRawUserData)
          throws Exception
  {
    User user = null;
    // construct currently signifies UserId, UserName, Password, AccessLevel
    if (m_bIsSecLockoutSupported) {
      // Lock status 2 (MIB_USER_LOCKED) means locked. Any other value, including unknown ones, is
      // treated as unlocked.
      int mibLockStatus = aaoRawUserData[4].getInteger();
      boolean locked = true;
      switch (mibLockStatus) {
        case MIB_USER_LOCKED:
          break;
        case MIB_USER_UNLOCKED:
        default:
          locked = false;
          break;
      }
      user = new User(aaoRawUserData[0].getInteger(),
                      aaoRawUserData[1].toString(),
                      aaoRawUserData[2].toString(),
                      (NameValue)(aaoRawUserData[3].getValue()),
                      locked);
    }
    else {
      user = new User(aaoRawUserData[0].getInteger(),
              aaoRawUserData[1].toString(),
              aaoRawUserData[2].toString(),
              (NameValue) (aaoRawUserData[3].getValue()));
    }
    return user;
  }

  /**
   * Enable the text field when a lockout duration should be effective.
   */
  private void enableSecLockoutDuration() {
    // Only enable the field in fully enabled mode
    if (m_mode == 1) {
      m_jTextFieldDuration.setEnabled(true);
      m_jTextFieldDuration.setEditable(true);
    }
  }

  /**
   * Disables and clears the text field when a lockout duration should be ineffective.
   */
  private void disableSecLockoutDuration() {
    m_jTextFieldDuration.setEnabled(false);
    m_jTextFieldDuration.setEditable(false);
    // Clearing the text fires removeUpdate, so unchecking lockout also marks the panel modified.
    m_jTextFieldDuration.setText(DEFAULT_DURATION_BLANK);
  }

  /**
   * Reads the local Security Lockout Duration setting and updates the panel accordingly.
   * Zero duration value disables the panel. Non-zero value enables the panel.
   */
  private void loadSecLockoutDuration() {

    Object[] aoOids = {"valtarex.ds.dsManagement.dsServer.dsUserLockDuration.0"};

    Integer currentServerDuration;

    // Disable the duration if it cannot be read
    try {
        currentServerDuration = (Integer)(AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), aoOids)[0].getValue());
    } catch (Exception easpre) {
          // Disable the security lockout panel
          disableSecLockoutDuration();
          return;
    }

    // A duration of 0 means lockout is off. Any other value turns the check box on and fills the
    // field.
    if (currentServerDuration.intValue() == 0) {
      m_jCheckBoxSecLockoutEnabled.setSelected(false);
      disableSecLockoutDuration();
    }
    else {
      m_jCheckBoxSecLockoutEnabled.setSelected(true);
      enableSecLockoutDuration();
      // setText fires the document listener and marks the panel modified, which initialize()
      // resets afterwards.
      m_jTextFieldDuration.setText(currentServerDuration.toString());
    }
  }

  private void resizeTableColumnWidths() {
    Runnable r =
            new Runnable() {
      public void run() {
        // Pack the columns once
        if (!m_bTableColumnsSized) {
           JTableValtarex table = m_jtUserTable;
           TableColumnPacker packer = new TableColumnPacker(table);

           packer.packAllColumns(2);
           m_bTableColumnsSized = true;

        } // endif --- columns have not been resized

      }
    };
    // Needed to be able to change the GUI from another thread
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    }
    else {
      SwingUtilities.invokeLater(r);
    }
  }

  /**
   * Returns true if the appliance MIB version is at least 1.1, which supports
   * security lockout.
   *
   * @return true if security lockout is supported
   */
  private boolean isSecLockoutSupported() {

    int majorVersion = m_acController.getAppliance().getMibMajorVersion();
    int minorVersion = m_acController.getAppliance().getMibMinorVersion();

    // The MIB version must be 1.1 or later. For example, 2.0 and 1.1 support lockout, while 1.0
    // and 0.9 do not.
    if (majorVersion > 1) {
      return true;
    }
    else if (majorVersion >= 1) {
      if (minorVersion >= 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the trace context of this panel
   *
   * @return the trace context
   */
  public String getTraceContext()
  {
    return "AVR AMP User Settings";
  }

  /**The data subclass that holds information for each user
   */
  public class User
          implements InterfaceStringComparable,
          Cloneable
  {
    /**
     * Creates a new user
     */
    User()
    {
      // m_anvAccessLevels must already be loaded by initialize(). A new user starts with the first
      // access level the MIB reports, an empty name and no ID.
      this(null, "", "", m_anvAccessLevels[0], false);
    }
    User(Integer id,
             String name,
             String password,
             NameValue accessLevel)
    {
        this(id, name, password, accessLevel, false);
    }
    User(Integer id,
             String name,
             String password,
             NameValue accessLevel,
             boolean locked)
    {
      m_iUserId = id;
      m_szName = name;
      m_szPassword = password;
      m_oAccessLevel = accessLevel;
      m_bIsLocked = locked;
      m_bPasswordModified = false;
    }
    /**
     * Get the user ID
     */
    public Integer getUserId()
    {
      return m_iUserId;
    }
    /**
     * Set the user ID
     */
    public void setUserId(Integer iUserId)
    {
      m_iUserId = iUserId;
    }

    /**
     * Get the user's name
     */
    public String getUserName()
    {
      return m_szName;
    }
    /**
     * Set the user's name
     */
    public void setUserName(String szName)
    {
      m_szName = szName;
    }

    /**
     * Get the user's password
     */
    public String getPassword()
    {
      return m_szPassword;
    }

    /**
     * Set the user's password
     */
    public void setPassword(String szPassword)
    {
      m_szPassword = szPassword;
      // Any call counts as a change, even one with the same password, so applyValues() then sends
      // the password.
      m_bPasswordModified = true;
    }

    /**
     * Get the user's AccessLevel
     */
    public NameValue getAccessLevel()
    {
      return m_oAccessLevel;
    }

    /**
     * Set the user's AccessLevel
     */
    public void setAccessLevel(NameValue oAccessLevel)
    {
      m_oAccessLevel = oAccessLevel;
    }

    /**
     * Returns a copy of this user with a copy of its server list.
     * @return the copy
     */
    public Object clone()
    {
      // The copy gets its own server Vector, but it holds the same Server objects. Changing a
      // server renames it for both users.
      User cloneUser = new User(m_iUserId,m_szName,m_szPassword,m_oAccessLevel,m_bIsLocked);
      cloneUser.setAccessList((Vector)m_vServerList.clone());
      // setPassword is only called to copy the modified flag, so an unapplied password is still
      // sent when the copy is applied.
      if(m_bPasswordModified)
        cloneUser.setPassword(cloneUser.getPassword());
      return cloneUser;
    }

    public void setAccessList(Vector cloneVector)
    {
       m_vServerList = cloneVector;
    }

    public Vector getAccessList()
    {
      return m_vServerList;
    }

    public String toString()
    { return m_szName; }

    /**
     * Adds the given server to the vector of accessible servers.
     * @param server
     */
    public void addServer(Server server) {
      m_vServerList.addElement(server);
    }

    /**
     * Return the number of servers that this user is mapped to.
     *
     * @return the server count
     */
    public int getServerCount()
    throws Exception
    {
      if (!m_bServerDataLoaded)
      {
        loadServerTable();
      }
      return m_vServerList.size();
    }

    /**
     * Return the server at the specified index.
     *
     * @param iIndex
     * @return the server
     */
    public Server getServerAt(int iIndex)
    {
      return (Server) m_vServerList.elementAt(iIndex);
    }

    /**
     * Insert the server at the specified index.
     *
     * @param server
     * @param iIndex
     */
    public void setServerAt(Server server, int iIndex)
    throws IndexOutOfBoundsException
    {
      m_vServerList.insertElementAt(server,iIndex);
    }

    /**
     * To clear the server list for the user
     */
    public void clearServerList()
    {
      m_vServerList.removeAllElements();
    }

    public int compareTo(Object a)
    {
      if(a instanceof User)
        return this.toString().compareTo(a.toString());
      return 0;
    }

    public boolean isStringComparable()
    {
      return true;
    }

    /**
     *
     * @return true if the access level is appliance administrator
     */
    public boolean isApplianceAdministrator()
    {
      // 3, 2 and 1 are the access level values for appliance administrator, administrator and
      // user.
      return ((Integer)m_oAccessLevel.getValue()).intValue() == 3;
    }

    /**
     *
     * @return true if the access level is administrator
     */
    public boolean isAdministrator()
    {
      return ((Integer)m_oAccessLevel.getValue()).intValue() == 2;
    }

    /**
     *
     * @return true if the access level is user
     */
    public boolean isUser()
    {
      return ((Integer)m_oAccessLevel.getValue()).intValue() == 1;
    }

    public boolean isLocked() {
      return m_bIsLocked;
    }

    public void setLockStatus(boolean locked) {
      m_bIsLocked = locked;
    }

    public boolean getLockStatus() {
      return m_bIsLocked;
    }

    /**
     * @return true if the password was set since the last apply that wrote it
     */
    public boolean wasPasswordModified()
    {
      return (m_bPasswordModified);
    }
    public void clearPasswordModified()
    {
      m_bPasswordModified = false;
    }

    // Instance variables
    Integer m_iUserId;
    String m_szName;
    String m_szPassword;
    NameValue m_oAccessLevel;
    boolean m_bIsLocked;
    // Will be false by default then set to true when the setPassword() method is called
    boolean m_bPasswordModified;

    Vector m_vServerList = new Vector();
  }

  // A server that users can be given access to
  class Server
  {
    String m_szName;
    String m_szRipId;
    int m_nChannel;
    int m_nID;

    Server(String szName,
                  String szRipId,
                  int nChannel)
    {
      this(szName,szRipId,nChannel,-1);
    }
    Server(String szName, 
                  String szRipId,
                  int nChannel,
                  int nID)
    {
      m_szName = szName;
      m_szRipId = szRipId;
      m_nChannel = nChannel;
      m_nID = nID;
    }
    
    public String toString()
    { return m_szName; }
    
    public void rename(String szName)
    {
      m_szName = szName;
    }
    
    public void rewrap(ServerInfo si)
    {
      m_szName = si.getName();
      m_nID = si.getID();
    }
    
    public void setNameToRip()
    {
      m_szName = m_szRipId;
      // Reset the ID since we don't have a valid server for this object
      m_nID = -1;
    }
    
    public int getID()
    {
      return m_nID;
    }
  }

    void loadSwitchInformation() throws ExceptionRequestFailed
    {
      m_hRipToChannelCount.clear();
      String whereClause =
              " WHERE APPLIANCE_ID=" + m_acController.getApplianceInfo().getID() +
              " AND CONN_TYPE=" + 2;
      InterfaceInfo[] connectionList = new InterfaceInfo[0];
      try
      {
        connectionList = InterfacesDb.getInterfaceInfoList(whereClause);
      }
      catch (ExceptionNoValue exceptionNoValue)
      {
        // this is okay, simply no connections
      }
      // Now for each connection get the appliance properties
      for (int i=0; i < connectionList.length; i++)
      {
        int ripPortCount = 0;
        ApplianceInfo info = null;
        try
        {
          info = AppliancesDb.getApplianceInfo(connectionList[i].getConnID());
          ripPortCount = AvrDatabaseHelper.getSwitchPortCount(info.getProductID());
        }
        catch (Exception e)
        {
          // If we have no product ID we shouldn't cache it.
          continue;
        }
        // The cache is keyed by the connection name. Lookups in loadServerTable() use the RIP ID
        // string from the MIB, so the two must be spelled the same way.
        m_hRipToChannelCount.put(connectionList[i].getName(),new Integer(ripPortCount));
      }
    }

  public static final class TableColumnPacker  {

    private RestrictedTableModelColumnSorted packer;

    /**
     * The wrapper only borrows the column packing of TableModelColumnSorted for a table whose
     * model is of another type.
     */
    TableColumnPacker(JTable myTable) throws IllegalArgumentException {
      if (myTable == null) {
        throw new IllegalArgumentException("Null param in constructor");
      }
      packer = new RestrictedTableModelColumnSorted(myTable);
    }

    public void packAllColumns(int gap) {
      packer.packAllColumns(gap);
    }

    public void packColumn(int col, int gap) {
      packer.packColumn(col, gap);
    }

    private class RestrictedTableModelColumnSorted extends TableModelColumnSorted {
      public RestrictedTableModelColumnSorted(JTable t) {
        m_jtTable = t;
        m_tmPeer = m_jtTable.getModel();
      }
    }

  }

  // Data model for panel
  private class UserTableModel
          extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return NUM_COLUMNS;
    }

    public int getRowCount()
    {
      return m_vUserList.size();
    }

    public String getColumnName(int iColumnIndex) {
      return m_aszColumnName[iColumnIndex];
    }

    public Class getColumnClass(int iColumnIndex)
    {
      // Use ImageIcon only for the lock status column - otherwise,
      // return String class
      if (m_bIsSecLockoutSupported) {
        return (iColumnIndex == COLUMN_LOCK_STATUS) ? ImageIcon.class : String.class;
      }
      return String.class;
    }

    public Object getValueAt(int iRowIndex, int iColumnIndex)
    {
      Object oRv;
      // Indexes out of range give null instead of an exception. Callers such as the renderer then
      // leave the cell unchanged.
      if ((iRowIndex < getRowCount()) && (iColumnIndex < getColumnCount())) {
        User mu = (User) (m_vUserList.elementAt(iRowIndex));
        // Return the locked icon or the unlocked
        if (m_bIsSecLockoutSupported && (iColumnIndex == COLUMN_LOCK_STATUS)) {
          oRv = new LockStatus(mu.isLocked());
        }
          // return the user object
        else if (iColumnIndex == COLUMN_USER_NAME) {
          // The User itself is returned so that handlers can cast the cell value, and it renders
          // through toString() as the name.
          oRv = mu;
        }
        // return the user's access level
        else if (iColumnIndex == COLUMN_ACCESS_LEVEL) {
          oRv = mu.m_oAccessLevel;
        }
        else {
          throw new RuntimeException(res.getString("JPanelUsersSettings_Invalid_column_index_"));
        }
      }
      else {
        oRv = null;
      }
      return oRv;
    }

    /**
     * Every table event is sent on the event dispatch thread. Model changes made from loader
     * threads can then notify the JTable without touching Swing from another thread.
     */
    public void fireTableChanged(final TableModelEvent tme) {
      Runnable r = new Runnable() {
        public void run() {
          UserTableModel.super.fireTableChanged(tme);
        }
      };
      // Needed to be able to change the GUI from a thread
      if (SwingUtilities.isEventDispatchThread()) {
        r.run();
      }
      else {
        SwingUtilities.invokeLater(r);
      }
    }
  }

  class LockStatus implements Comparable {
    final static int LOCKED = 1;
    final static int UNLOCKED = 2;
    protected int m_nState;
    protected boolean m_bLockStatus;

    public LockStatus(boolean s) {
      m_bLockStatus = s;
      if (m_bLockStatus) {
        m_nState = LOCKED;
      }
      else {
        m_nState = UNLOCKED;
      }
    }

    public int getState() {
      return m_nState;
    }

    public void setState(int n) {
      m_nState = n;
    }

    /**
     * Locked (1) sorts before unlocked (2) in ascending order. Anything that is not a LockStatus
     * compares as equal.
     */
    public int compareTo(Object o) {
      if (o instanceof LockStatus) {
        LockStatus l = (LockStatus) o;
        if (l.m_nState > m_nState) return -1;
        if (l.m_nState < m_nState) return 1;
        return 0;
      }
      else return 0;
    }
  }
  
  void setupPanelMode() throws Exception 
  {
    // Get the needed objects so we do not have to go to the controller again
    Appliance appl = m_acController.getAppliance();
    LdapSupport ldap = appl.getLdapSupport();
    AuthSupport localAuth = appl.getLocalAuthSupport();
    boolean authOK = true;
    // Unless branding sets "localAuthAlwaysOn" to false, the panel is always fully enabled and the
    // LDAP checks below are never reached.
    if (AVWorksBranding.getBoolean("localAuthAlwaysOn",true))
    {
      authOK = true;
    }
    else if (appl.isFeatureSupported("LDAPAuthenticationSupport"))
    {
      // Local authentication decides the mode only on appliances that support LDAP authentication.
      // Otherwise authOK stays true.
      authOK = localAuth.getIsEnabled(false);
    }
    int curMode = DISABLED_MODE;
    // Now we can check if local authentication is enabled. If it is return fully editable panel
    if (authOK)
    {
      curMode = FULLY_ENABLED_MODE;
    }
    // Otherwise check if LDAP authentication is licensed for this appliance
    else if (ldap.getIsLicensed(false))
    {
      // If LDAP is licensed check if it is enabled
      if (ldap.getIsEnabled(false))
      {
        // If ldap is enabled 
        // check if it is in a 'authentication only' mode or not
        if (ldap.isLdapForAuthOnly(false))
        {
          // If ldap is in "authentication only" mode return password manipulation disabled panel
          curMode = PASSWORD_DISABLED_MODE;
        }
        else
        {
          // If ldap is not in a authentication only mode return totally disabled panel
          // means that the defauly mode is preserved
        }
      }
      else
      {
        // If ldap is not enabled return totally disabled panel
        // means that the defauly mode is preserved
      }
    }
    else
    {
      // If ldap is not licensed return totally disabled panel
      // means that the defauly mode is preserved
    }
    
    // Update private data and UI for the new mode
    setMode(curMode);
  }
  
  public void setMode(int mode) 
  {
    m_mode = mode;
    Color background = UIManager.getColor("control");
    Color foreground = UIManager.getColor("TextField.background");
    boolean tableEnabled = true;
    boolean secLockoutEnabled = true;
    // The check box selection is read before any enabled state changes. The duration field is
    // enabled only when its section is enabled and the box is checked.
    boolean sellStatus = m_jCheckBoxSecLockoutEnabled.isSelected();
    if (mode == DISABLED_MODE)
    {
      tableEnabled = false;
      secLockoutEnabled = false;
    }
    else if (mode == FULLY_ENABLED_MODE)
    {
      tableEnabled = true;
      secLockoutEnabled = true;
    }
    else if (mode == PASSWORD_DISABLED_MODE)
    {
      tableEnabled = true;
      secLockoutEnabled = false;
    }
    
    // Get current selection state of the user list
    int rows = m_jtUserTable.getSelectedRowCount();
    // Set enabled states
    m_jbAddButton.setEnabled(tableEnabled);
    m_jbModifyButton.setEnabled(tableEnabled && rows == 1);
    m_jbDeleteButton.setEnabled(tableEnabled && rows >= 1);
    // Unlock is enabled only if every selected user is locked. With no selection it stays off.
    m_jbUnlockButton.setEnabled(tableEnabled && selectedUsersAreLocked());
    
    m_jtUserTable.setEnabled(tableEnabled);
    // The enabled table uses the text-field background colour, and the disabled table uses the
    // plain control colour.
    m_jtUserTable.setBackground(tableEnabled ? foreground : background);
    m_jspUserTable.getViewport().setBackground(tableEnabled ? foreground : background);
    
    // Set enabled state
    m_jCheckBoxSecLockoutEnabled.setEnabled(secLockoutEnabled);
    // Set enabled state
    m_jTextFieldDuration.setEnabled(secLockoutEnabled && sellStatus);
    // Set background
    m_jTextFieldDuration.setBackground(secLockoutEnabled && sellStatus ? foreground : background);
    // Clear selection in user table when the table is disabled
    if (!tableEnabled)
    {
      m_jtUserTable.clearSelection();
    }
  }
  
  public int getMode()
  {
    return m_mode;
  } 

  
}
