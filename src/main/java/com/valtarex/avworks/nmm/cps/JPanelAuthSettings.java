/*
 * Settings panel that reads the device's authentication order and two RADIUS server entries
 * through CpsSnmpHelper. It lets the user enable and reorder Local and RADIUS authentication, or
 * choose no authentication, and writes the result back. initialize() fetches fourteen values,
 * fills the text fields, rebuilds the two rows of AuthTableModel, and then attaches listeners that
 * mark the panel modified. applyValues() validates the input, turns row order into order numbers
 * in getMethods() and sends one set request. The flags radiusEnabled, initialized and firstLoad
 * are shared with the table model, and method status strings are stored in the controller under
 * SSH_ keys.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelAuthSettings extends JPanelAmpPanel
{
  /**
   * Shared with AuthTableModel for its headers and row names; the row name strings also serve as
   * identifiers when rows are matched in getMethods(), validateInputFields() and
   * AuthTableModel.setValueAt().
   */
  static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

  /**
   * Mirrors the enabled flag of the RADIUS table row: AuthTableModel.setValueAt() writes it, and
   * the no-authentication checkbox listener reads it to restore RADIUS field editability when the
   * box is cleared.
   */
  boolean radiusEnabled = true;
  private ListSelectionListener selectionListener = null;
  private DocumentListener fieldListener = null;
  private DocumentListener secondaryAddressListener = null;
  /**
   * False while initialize() runs, because removeEventListeners() clears it, and true after a
   * successful load; AuthTableModel passes it to setIsModified().
   */
  boolean initialized = false;
  /**
   * True only until the first successful initialize(); while it is true, AuthTableModel leaves the
   * modified state alone.
   */
  boolean firstLoad = true;
  /**
   * True when the secondary server address is non-empty; set from the loaded address and kept
   * current by the secondary address listener, it gates editability of the other secondary fields
   * in setRadiusServersEnabled().
   */
  private boolean secondaryEnabled;
  /**
   * Results of the last initialize() read, in request order: 0 to 5 are the primary server, 6 to
   * 11 the secondary server, and 12 and 13 the Local and RADIUS order numbers.
   */
  private InterfaceValueObject[] values;
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout authLayout = new GridBagLayout();
  JPanel authPanel = new JPanel();
  TitledBorder radiusBorder;
  JPanel radiusPanel = new JPanel();
  GridBagLayout radiusLayout = new GridBagLayout();
  JLabel sharedSecretLabel = new JLabel();
  JTextFieldValtarex sharedSecretField = new JTextFieldValtarex();
  GridBagLayout serverLayout = new GridBagLayout();
  JPanel serverPanel = new JPanel();
  TitledBorder authBorder;
  TitledBorder secondaryBorder;
  JLabel accessRightsLabel = new JLabel();
  JTextFieldValtarex accessRightsField = new JTextFieldValtarex();
  JLabel udpPortLabel = new JLabel();
  JTextFieldValtarex udpPortField = new JTextFieldValtarex();
  JLabel timeoutLabel = new JLabel();
  JTextFieldValtarex timeoutField = new JTextFieldValtarex();
  JLabel retryCountLabel = new JLabel();
  JTextFieldValtarex retryCountField = new JTextFieldValtarex();
  JLabel ipAddressLabel = new JLabel();
  JTextFieldValtarex ipAddressField = new JTextFieldValtarex();

  /**
   * Secondary server fields sit in grid column 2 of serverPanel, beside the primary fields in
   * column 1, and share the primary labels in column 0.
   */
  JTextFieldValtarex secondaryIpAddressField = new JTextFieldValtarex();
  JTextFieldValtarex secondarySecretField = new JTextFieldValtarex();
  JTextFieldValtarex secondaryRetryCountField = new JTextFieldValtarex();
  JTextFieldValtarex secondaryAccessRightsField = new JTextFieldValtarex();
  JTextFieldValtarex secondaryTimeoutField = new JTextFieldValtarex();
  JTextFieldValtarex secondaryUdpPortField = new JTextFieldValtarex();
  JLabel secondaryNoteLabel = new JLabel();

  JPanel serverTablePanel = new JPanel();
  JScrollPane tableScrollPane = new JScrollPane();
  JTable authTable = new JTable();
  GridBagLayout tableLayout = new GridBagLayout();
  JButton downButton = new JButton();
  JPanel buttonPanel = new JPanel();
  JButton upButton = new JButton();
  JLabel reorderLabel = new JLabel();
  GridBagLayout reorderLayout = new GridBagLayout();
  JPanel reorderPanel = new JPanel();
  GridBagLayout buttonLayout = new GridBagLayout();
  JLabel primaryLabel = new JLabel();
  JLabel secondaryLabel = new JLabel();
  JCheckBox noAuthenticationBox = new JCheckBox();

  /**
   * Order numbers computed by getMethods() just before a write: 1 or 2 by table position for an
   * enabled method, 0 for a disabled one.
   */
  private Integer localOrder;
  private Integer radiusOrder;

  public JPanelAuthSettings(AmpController controller)
    throws ExceptionConstructorFailed
  {
    super(controller,
          resourceManager.getString("JPanelAuthSettings_Authentication"),
          new StringBuffer().append(resourceManager.getString("JPanelAuthSettings_Global")).append(" - ").append(resourceManager.getString("JPanelAuthSettings_Authentication")).toString(),
          resourceManager.getString("JPanelAuthSettings_Specify_auth"),
          "IDH_SETTINGS_TAB_GLOBAL_AUTH");

    ImageIcon upIcon = new ImageIcon(CpsNmmInterface.class.getResource("uparrow.gif"));
    ImageIcon downIcon = new ImageIcon(CpsNmmInterface.class.getResource("downarrow.gif"));
    // Installs the table model outside the try, so a failure here propagates as is rather than as
    // ExceptionConstructorFailed.
    setTableProperties();
    try
    {
      jbInit();

      // Fixed viewport size for the two-row table; the minimum equals the preferred size so
      // GridBagLayout does not shrink the table when space is short.
      Dimension viewportSize = new Dimension(200, 34);
      tableScrollPane.getViewport().setPreferredSize(viewportSize);
      tableScrollPane.getViewport().setMinimumSize(viewportSize);

      upButton.setIcon(upIcon);
      upButton.setMargin(new Insets(0, 0, 0, 0));
      downButton.setIcon(downIcon);
      downButton.setMargin(new Insets(0, 0, 0, 0));
    }
    catch (Exception ex) {
      logError(new StringBuffer().append("Constructor failed with exception: ").append(ex.getMessage()).toString(), ex);
      throw new ExceptionConstructorFailed(ex.getMessage());
    }
  }

  /**
   * Builds the component tree: the no-authentication checkbox at grid row 0 of getContentPane(),
   * and authPanel at row 1 of this panel holding radiusPanel (method table, reorder buttons, note
   * label) above serverPanel. In serverPanel, column 0 holds labels, column 1 the primary server
   * and column 2 the secondary, with row 0 for the Primary/Secondary headings and rows 1 to 6 for
   * address, secret, access rights id, UDP port, timeout and retry count.
   */
  void jbInit() throws Exception {
    this.radiusBorder = new TitledBorder("");
    this.authBorder = new TitledBorder("");
    this.secondaryBorder = new TitledBorder("");
    setLayout(this.mainLayout);
    this.authPanel.setLayout(this.authLayout);
    this.radiusBorder.setTitle(resourceManager.getString("JPanelAuthSettings_RadiusServers"));
    this.radiusPanel.setLayout(this.radiusLayout);
    this.sharedSecretLabel.setText(resourceManager.getString("JPanelAuthSettings_SharedSecret"));
    this.serverPanel.setLayout(this.serverLayout);
    // serverPanel carries the RADIUS servers title, while radiusPanel, which holds the method
    // table, carries the auth settings title.
    this.serverPanel.setBorder(this.radiusBorder);
    this.radiusPanel.setBorder(this.authBorder);
    this.authBorder.setTitle(resourceManager.getString("JPanelAuthSettings_AuthSettings"));
    this.secondaryBorder.setTitle(resourceManager.getString("JPanelAuthSettings_SecondaryRadiusServer"));
    this.accessRightsLabel.setText(resourceManager.getString("JPanelAuthSettings_AccessRightsId"));
    this.udpPortLabel.setText(resourceManager.getString("JPanelAuthSettings_UdpPort"));
    this.timeoutLabel.setText(resourceManager.getString("JPanelAuthSettings_TimeOut"));
    this.retryCountLabel.setText(resourceManager.getString("JPanelAuthSettings_RetryCount"));
    this.ipAddressLabel.setText(resourceManager.getString("JPanelAuthSettings_IpAddress"));
    this.serverTablePanel.setLayout(this.tableLayout);
    this.buttonPanel.setLayout(this.buttonLayout);
    this.reorderLabel.setText(resourceManager.getString("JPanelAuthSettings_Reorder"));
    this.reorderPanel.setLayout(this.reorderLayout);
    this.primaryLabel.setText(resourceManager.getString("JPanelAuthSettings_ENUM_Primary"));
    this.secondaryLabel.setText(resourceManager.getString("JPanelAuthSettings_ENUM_Secondary"));
    this.noAuthenticationBox.setText(resourceManager.getString("JPanelAuthSettings_NoAuthentication"));

    this.accessRightsField.setColumns(20);
    this.ipAddressField.setColumns(20);

    this.retryCountField.setColumns(20);
    this.sharedSecretField.setColumns(20);
    this.timeoutField.setColumns(20);
    this.udpPortField.setColumns(20);

    this.secondaryAccessRightsField.setColumns(20);
    this.secondaryIpAddressField.setColumns(20);
    this.secondaryRetryCountField.setColumns(20);
    this.secondarySecretField.setColumns(20);
    this.secondaryTimeoutField.setColumns(20);
    this.secondaryUdpPortField.setColumns(20);

    add(this.authPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.authPanel.add(this.radiusPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 11, 0, 14), 0, 0));

    this.serverPanel.add(this.sharedSecretLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 5, 0), 0, 0));
    this.serverPanel.add(this.sharedSecretField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.authPanel.add(this.serverPanel, new GridBagConstraints(0, 1, 2, 2, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 11, 9, 14), 0, 0));
    this.serverPanel.add(this.accessRightsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
    this.serverPanel.add(this.accessRightsField, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.serverPanel.add(this.udpPortLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
    this.serverPanel.add(this.udpPortField, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.serverPanel.add(this.timeoutLabel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
    this.serverPanel.add(this.timeoutField, new GridBagConstraints(1, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.serverPanel.add(this.retryCountLabel, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 11, 0), 0, 0));
    this.serverPanel.add(this.retryCountField, new GridBagConstraints(1, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 11, 5), 0, 0));
    this.serverPanel.add(this.ipAddressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 5, 0), 0, 0));
    this.serverPanel.add(this.ipAddressField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

    this.serverPanel.add(this.secondaryIpAddressField, new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 11), 0, 0));
    this.serverPanel.add(this.secondarySecretField, new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 11), 0, 0));
    this.serverPanel.add(this.secondaryAccessRightsField, new GridBagConstraints(2, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 11), 0, 0));
    this.serverPanel.add(this.secondaryUdpPortField, new GridBagConstraints(2, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 11), 0, 0));
    this.serverPanel.add(this.secondaryTimeoutField, new GridBagConstraints(2, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 11), 0, 0));
    this.serverPanel.add(this.secondaryRetryCountField, new GridBagConstraints(2, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 11, 11), 0, 0));

    this.serverPanel.add(this.primaryLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

    // The note label spans the rest of radiusPanel from column 1 and takes extra space through
    // weight 0.2 in both directions.
    this.radiusPanel.add(this.secondaryNoteLabel, new GridBagConstraints(1, 2, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 0.2D, 0.2D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.radiusPanel.add(this.serverTablePanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.serverTablePanel.add(this.tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 11, 8, 0), 0, 0));
    this.serverTablePanel.add(this.buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.buttonPanel.add(this.reorderPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.reorderPanel.add(this.reorderLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.reorderPanel.add(this.upButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.reorderPanel.add(this.downButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.tableScrollPane.getViewport().add(this.authTable, null);
    this.serverPanel.add(this.secondaryLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    getContentPane().add(this.noAuthenticationBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
  }

  /**
   * Reports whether the device's SSH status equals the ENUM_READY resource string. The status is
   * cached in the controller under SSH_STATUS, so once a value is stored, later calls reuse it
   * without a request. A failed query returns false and stores nothing, so the next call asks
   * again.
   */
  private boolean isSshEnabled()
  {
    Object rv = getController().getValue("SSH_STATUS");

    if (rv == null)
    {
      try
      {
        Object oids[] = { "equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus.0" };
        rv = CpsSnmpHelper.getValues(this.m_acController.getAsmpConnection(), oids)[0].getValue();

        getController().putValue("SSH_STATUS", rv);

        return rv.toString().equals(resourceManager.getString("JPanelAuthSettings_ENUM_READY"));
      }
      catch (ExceptionAsmpRequestFailed ex)
      {
        // The error code is kept for the base panel, and SSH then counts as not ready.
        this.m_nErrorStatus = ex.getErrorCode();
        logError(ex.getMessage(), ex); return false;
      }
      catch (Exception ex)
      {
        logError(resourceManager.getString("JPanelAuthSettings_Unable_to_initialize"), ex);
        return false;
      }
    }
    return rv.toString().equals(resourceManager.getString("JPanelAuthSettings_ENUM_READY"));
  }

  /**
   * Returning true while the panel is in state READY and its input is invalid keeps the user on this
   * panel. The meaning of the return value belongs to JPanelAmpPanel.
   */
  public boolean onKillActive()
  {
    logInfo("onKillActive() was called.");

    // Validation runs only in READY state; in any other state the user may leave without checks.
    if (this.m_nState == READY)
    {
      try
      {
        validateInputFields(); } catch (ExceptionInvalidArgument ex) {
        // An empty message shows no dialog, but the user is still held on the panel.
        if (ex.getMessage().length() != 0) {
          Message.show(this, ex.getMessage());
        }
        return true;
      } catch (Exception ex) {
        this.m_acController.showException(
          null, getTraceContext(), "", ex);
        return true;
      }
    }
    return false;
  }

  /**
   * Loads device values into the panel. Listeners are removed first so that filling the fields
   * does not mark the panel modified, and they are reattached once the text fields hold device
   * values. On any request or parse failure it returns false and leaves initialized false.
   */
  protected boolean initialize()
  {
    // Both methods are reset to "false" so that the controller keys reflect only what this read
    // finds enabled.
    getController().putValue("SSH_AUTHENTICATION_METHOD_LOCAL", "false");
    getController().putValue("SSH_AUTHENTICATION_METHOD_RADIUS", "false");

    removeEventListeners();
    try
    {
      // Primary (.1) and secondary (.2) RADIUS entries, then the Local (.1) and RADIUS (.2) order
      // entries; positions in this array fix the indexes used into values below.
      Object requests[] = { 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.1", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.1", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.1", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.1", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.1", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.1", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.2", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.2", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.2", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.2", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.2", 
        "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.2", 
        "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1", 
        "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2" };

      this.values = CpsSnmpHelper.getValues(this.m_acController.getAsmpConnection(), requests);

      if (!this.values[0].toString().equals("0.0.0.0")) {
        this.ipAddressField.setText(this.values[0].toString());
      }
      this.sharedSecretField.setText(this.values[1].toString());
      if (!this.values[2].toString().equals("0")) {
        this.accessRightsField.setText(this.values[2].toString());
      }
      this.udpPortField.setText(this.values[3].toString());
      this.timeoutField.setText(this.values[4].toString());
      this.retryCountField.setText(this.values[5].toString());

      this.secondaryEnabled = (!this.values[6].toString().equals("0.0.0.0"));
      if (this.secondaryEnabled) {
        this.secondaryIpAddressField.setText(this.values[6].toString());
      }
      this.secondarySecretField.setText(this.values[7].toString());
      if (!this.values[8].toString().equals("0")) {
        this.secondaryAccessRightsField.setText(this.values[8].toString());
      }
      this.secondaryUdpPortField.setText(this.values[9].toString());
      this.secondaryTimeoutField.setText(this.values[10].toString());
      this.secondaryRetryCountField.setText(this.values[11].toString());

      // Attached after every setText call so loading does not fire the modified listeners, but
      // before the table is rebuilt, so the selection made at the end reaches the selection
      // listener.
      addEventListeners();

      // Order numbers: 0 means disabled, and otherwise the smaller number comes first. The casts
      // expect Integer values; anything else falls to the generic catch.
      int localAuth = ((Integer)this.values[12].getValue()).intValue();
      int remoteAuth = ((Integer)this.values[13].getValue()).intValue();
      int numAuthSet = 0;

      int safePriority = 0;
      boolean setLocal = false;
      boolean setRadius = false;

      // The lowest order among the enabled methods maps to the first table row
      if ((localAuth > 0) && (remoteAuth > 0))
      {
        safePriority = localAuth < remoteAuth ? localAuth : remoteAuth;
      }
      else if ((localAuth == 0) && (remoteAuth > 0))
      {
        safePriority = remoteAuth;
      }
      else if ((remoteAuth == 0) && (localAuth > 0))
      {
        safePriority = localAuth;
      }

      // Each enabled method goes to row (order minus safePriority). For example, Local 2 and
      // RADIUS 1 give safePriority 1, so RADIUS fills row 0 and Local row 1; Local 1 with RADIUS 0
      // puts Local in row 0. The name cell is set before the flag because AuthTableModel reads the
      // name to decide whether the flag belongs to RADIUS.
      if (localAuth > 0) {
        this.authTable.setValueAt(resourceManager.getString("JPanelAuthSettings_ENUM_Local"), localAuth - safePriority, 0);
        this.authTable.setValueAt(new Boolean(true), localAuth - safePriority, 1);
        getController().putValue("SSH_AUTHENTICATION_METHOD_LOCAL", "true");
        setLocal = true;
        numAuthSet++;
      }
      if (remoteAuth > 0) {
        this.authTable.setValueAt(resourceManager.getString("JPanelAuthSettings_ENUM_Radius"), remoteAuth - safePriority, 0);
        this.authTable.setValueAt(new Boolean(true), remoteAuth - safePriority, 1);
        getController().putValue("SSH_AUTHENTICATION_METHOD_RADIUS", "true");
        setRadius = true;
        numAuthSet++;
      }
      // With neither method enabled, the box is checked, the controller key is set, and the table,
      // buttons and RADIUS fields are disabled; if the box state changes here, its item listener
      // also runs.
      if (numAuthSet == 0) {
        this.noAuthenticationBox.setSelected(true);
        getController().putValue("SSH_NO_AUTHENTICATION", "true");
        setAuthSettingsEnabled(false);
        setRadiusServersEnabled(false);
      }
      else {
        this.noAuthenticationBox.setSelected(false);
      }

      // Disabled methods fill the rows after the enabled ones, with numAuthSet as the next free
      // row. Only RADIUS enabled gives numAuthSet 1, so Local goes to row 1 with flag false; with
      // none enabled, Local takes row 0 and RADIUS row 1.
      if (!setLocal) {
        this.authTable.setValueAt(resourceManager.getString("JPanelAuthSettings_ENUM_Local"), numAuthSet, 0);
        this.authTable.setValueAt(new Boolean(false), numAuthSet, 1);
        ++numAuthSet;
      }

      if (!setRadius) {
        this.authTable.setValueAt(resourceManager.getString("JPanelAuthSettings_ENUM_Radius"), numAuthSet, 0);
        this.authTable.setValueAt(new Boolean(false), numAuthSet, 1);
        ++numAuthSet;
      }
    }
    catch (ExceptionSnmpRequestFailed ex)
    {
      // Each failure path records the error code where one exists and returns false before
      // initialized is set.
      this.m_nErrorStatus = ex.getErrorCode();
      logError(ex.getMessage(), ex); return false;
    }
    catch (ExceptionAsmpRequestFailed ex)
    {
      this.m_nErrorStatus = ex.getErrorCode();
      logError(ex.getMessage(), ex); return false;
    } catch (Exception ex) {
      logError(resourceManager.getString("JPanelAuthSettings_Unable_to_initialize"), ex);
      return false;
    }
    // Starts with row 0 selected; a selection change fires the listener attached above, which sets
    // the up and down buttons for that row.
    this.authTable.addRowSelectionInterval(0, 0);

    // firstLoad is cleared only here, so AuthTableModel starts updating the modified state after
    // the first successful load.
    this.initialized = true;
    this.firstLoad = false;
    return this.initialized;
  }

  /**
   * Validates, derives order numbers from the table and writes the device in one set call. The
   * request size depends on the choice: 3 oids for no authentication or RADIUS disabled, 10 for
   * RADIUS with an empty secondary address, 15 with a secondary server. Returns true only when the
   * set call succeeds.
   */
  protected boolean applyValues()
  {
    try
    {
      validateInputFields();
    } catch (ExceptionInvalidArgument ex) {
      if (ex.getMessage().length() != 0) {
        Message.show(this, ex.getMessage());
      }

      return false;
    } catch (Exception ex) {
      this.m_acController.showException(
        null, getTraceContext(), "", ex);
      return false;
    }
    // Runs after validation and before the branches below, which read localOrder and radiusOrder.
    getMethods();

    String oids[] = null;
    Object values[] = null;

    // No authentication writes 0 to all three order entries; every branch writes 0 to the third
    // order entry.
    if (this.noAuthenticationBox.isSelected())
    {
      oids = new String[3];
      values = new Object[3];
      oids[0] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1";
      values[0] = new Integer(0);

      oids[1] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2";
      values[1] = new Integer(0);

      oids[2] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.3";
      values[2] = new Integer(0);
    }
    else if (this.radiusOrder.intValue() == 0)
    {
      oids = new String[3];
      values = new Object[3];
      oids[0] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1";
      values[0] = this.localOrder;

      oids[1] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2";
      values[1] = this.radiusOrder;

      oids[2] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.3";
      values[2] = new Integer(0);
    }
    else
    {
      String secondaryIpAddress = this.secondaryIpAddressField.getText().trim();
      if (secondaryIpAddress.length() == 0) {
        secondaryIpAddress = "0.0.0.0";
        oids = new String[10];
        values = new Object[10];
      }
      else {
        oids = new String[15];
        values = new Object[15];

        String secondarySecret = this.secondarySecretField.getText().trim();
        String secondaryAccessRights = this.secondaryAccessRightsField.getText().trim();
        String secondaryUdpPort = this.secondaryUdpPortField.getText().trim();
        String secondaryTimeout = this.secondaryTimeoutField.getText().trim();
        String secondaryRetryCount = this.secondaryRetryCountField.getText().trim();

        oids[10] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.2";
        values[10] = secondarySecret;

        oids[11] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.2";
        // Parsing relies on validateInputFields(), which checked these fields: the secondary
        // address is non-empty, and the RADIUS row is enabled whenever radiusOrder is non-zero.
        values[11] = new Integer(secondaryAccessRights);

        oids[12] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.2";
        values[12] = new Integer(secondaryUdpPort);

        oids[13] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.2";
        values[13] = new Integer(secondaryTimeout);

        oids[14] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.2";
        values[14] = new Integer(secondaryRetryCount);
      }

      oids[0] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1";
      values[0] = this.localOrder;

      oids[1] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2";
      values[1] = this.radiusOrder;

      oids[2] = "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.3";
      values[2] = new Integer(0);

      oids[3] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.1";
      values[3] = this.ipAddressField.getText().trim();

      oids[4] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.1";
      values[4] = this.sharedSecretField.getText();

      oids[5] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.1";
      // These primary parses rely on the same validation, which covers the primary fields whenever
      // RADIUS is enabled.
      values[5] = new Integer(this.accessRightsField.getText());

      oids[6] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.1";
      values[6] = new Integer(this.udpPortField.getText());

      oids[7] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.1";
      values[7] = new Integer(this.timeoutField.getText());

      oids[8] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.1";
      values[8] = new Integer(this.retryCountField.getText());

      oids[9] = "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.2";
      values[9] = secondaryIpAddress;
    }

    try
    {
      CpsSnmpHelper.set(this.m_acController.getAsmpConnection(), oids, values);

      return true;
    }
    catch (ExceptionSnmpRequestFailed ex)
    {
      this.m_nErrorStatus = ex.getErrorCode();
      logError(ex.getMessage(), ex);
      this.m_szErrorLabel = null;
      // The exception's error index is treated as 1-based, so subtracting 1 gives the array
      // position; index 4 points at oids[3], the primary address. m_szErrorLabel was reset just
      // above so a label from an earlier failure is not reused.
      setErrorFieldFocus(oids, ex.getErrorIndex() - 1);
      String error;
      // A recognised oid gives a message naming its field; otherwise the generic set failure text
      // is used, and the exception text is appended in both cases.
      if (this.m_szErrorLabel != null) {
        String args[] = { this.m_szErrorLabel };
        error = getResourceString(resourceManager, "JPanelAuthSettings_Apply_Failed", args);
      }
      else {
        error = resourceManager.getString("JPanelAuthSettings_SNMP_Apply_Failed");
      }
      Message.show(this, new StringBuffer().append(error).append(" ").append(ex.getMessage()).toString());
      return false;
    }
    catch (ExceptionAsmpRequestFailed ex)
    {
      this.m_nErrorStatus = ex.getErrorCode();
      logError(ex.getMessage(), ex);
      String error = resourceManager.getString("JPanelAuthSettings_SNMP_Apply_Failed");
      Message.show(this, new StringBuffer().append(error).append(" ").append(ex.getMessage()).toString());
      return false;
    }
    catch (ExceptionInvalidArgument ex) {
      if (ex.getMessage().length() != 0) {
        Message.show(this, ex.getMessage());
      }
      return false;
    } catch (Exception ex) {
      this.m_acController.showException(
        null, getTraceContext(), "", ex);
      return false;
    }
  }

  /**
   * Walks the two table rows top to bottom and numbers the enabled methods 1 and 2 in that order,
   * giving 0 to disabled ones. Rows [RADIUS on, Local on] give radiusOrder 1 and localOrder 2;
   * [Local off, RADIUS on] give localOrder 0 and radiusOrder 1. Names match without regard to
   * case, and the flag is read through its string form.
   */
  private void getMethods() {
    int orderIndex = 1;
    for (int i = 0; i < 2; i++)
    {
      String value = this.authTable.getValueAt(i, 0).toString();
      boolean methodEnabled = new Boolean(this.authTable.getValueAt(i, 1).toString()).booleanValue();
      if (value.equalsIgnoreCase(resourceManager.getString("JPanelAuthSettings_ENUM_Local"))) {
        if (methodEnabled) {
          this.localOrder = new Integer(orderIndex++);
        }
        else
        {
          this.localOrder = new Integer(0);
        }
      }
      if (value.equalsIgnoreCase(resourceManager.getString("JPanelAuthSettings_ENUM_Radius")))
      {
        if (methodEnabled) {
          this.radiusOrder = new Integer(orderIndex++);
        }
        else
        {
          this.radiusOrder = new Integer(0);
        }
      }
    }
  }

  /**
   * Throws ExceptionInvalidArgument with a user message when the input cannot be written. It also
   * stores the Local, RADIUS and no-authentication states in the controller as "true"/"false"
   * strings. Checks run in order: SSH with no authentication, at least one enabled method, then
   * the RADIUS server fields.
   */
  private void validateInputFields()
    throws ExceptionInvalidArgument
  {
    boolean hasEnabledAuthentication = false;
    // isSshEnabled() may query the device on its first call.
    boolean sshEnabled = isSshEnabled();
    boolean noAuthenticationEnabled = this.noAuthenticationBox.isSelected();

    if ((sshEnabled) && (noAuthenticationEnabled))
    {
      throw new ExceptionInvalidArgument(resourceManager.getString("JPanelAuthSettings_Auth_Error"));
    }

    // Choosing no authentication skips all field checks and leaves the SSH_ method keys untouched.
    if (noAuthenticationEnabled) {
      return;
    }

    boolean localEnabled = false;
    // This local shadows the radiusEnabled field, so the loop below leaves the field as
    // AuthTableModel set it.
    boolean radiusEnabled = false;
    int numEnabled = 0;

    int numRows = this.authTable.getRowCount();

    // Rows are matched by exact name; the casts expect a String in column 0 and a Boolean in
    // column 1, as AuthTableModel and initialize() store them.
    for (int i = 0; i < numRows; i++)
    {
      String value = (String)this.authTable.getValueAt(i, 0);

      boolean status = ((Boolean)this.authTable.getValueAt(i, 1)).booleanValue();

      if (value.equals(resourceManager.getString("JPanelAuthSettings_ENUM_Local")))
        localEnabled = status;
      else if (value.equals(resourceManager.getString("JPanelAuthSettings_ENUM_Radius")))
      {
        radiusEnabled = status;
      }
    }

    getController().putValue("SSH_AUTHENTICATION_METHOD_LOCAL", new Boolean(localEnabled).toString());
    getController().putValue("SSH_AUTHENTICATION_METHOD_RADIUS", new Boolean(radiusEnabled).toString());

    // The box is known to be unselected here, so SSH_NO_AUTHENTICATION is stored as "false".
    hasEnabledAuthentication = this.noAuthenticationBox.isSelected();
    getController().putValue("SSH_NO_AUTHENTICATION", new Boolean(hasEnabledAuthentication).toString());
    if ((!localEnabled) && (!radiusEnabled) && (numEnabled == 0)) {
      throw new ExceptionInvalidArgument(resourceManager.getString("JPanelAuthSettings_One_Auth_Method"));
    }

    // Primary fields are checked whenever RADIUS is enabled: secret with bounds 8 and 24, access
    // rights id 1 to 255, UDP port 1 to 65535, timeout 1 to 60, retry count 1 to 10.
    if (radiusEnabled)
    {
      validateIpAddress(this.ipAddressField, this.ipAddressLabel);
      validateString(this.sharedSecretField, this.sharedSecretLabel, 8, 24);
      validateInt(this.accessRightsField, this.accessRightsLabel, 1, 255);
      validateInt(this.udpPortField, this.udpPortLabel, 1, 65535);
      validateInt(this.timeoutField, this.timeoutLabel, 1, 60);
      validateInt(this.retryCountField, this.retryCountLabel, 1, 10);

      // The secondary server is checked only when its trimmed address is non-empty, with the same
      // limits; messages use the primary labels because the secondary column has none.
      if (this.secondaryIpAddressField.getText().trim().length() > 0)
      {
        validateIpAddress(this.secondaryIpAddressField, this.ipAddressLabel);
        validateString(this.secondarySecretField, this.sharedSecretLabel, 8, 24);
        validateInt(this.secondaryAccessRightsField, this.accessRightsLabel, 1, 255);
        validateInt(this.secondaryUdpPortField, this.udpPortLabel, 1, 65535);
        validateInt(this.secondaryTimeoutField, this.timeoutLabel, 1, 60);
        validateInt(this.secondaryRetryCountField, this.retryCountLabel, 1, 10);
      }
    }
  }

  /**
   * Attaches every listener; removeEventListeners() has to run first or each call adds another
   * set, and initialize() keeps that order.
   */
  private void addEventListeners()
  {
    this.noAuthenticationBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e) {
        // Checking the box disables the method table, the reorder buttons and every RADIUS field.
        // Clearing it re-enables the table and takes RADIUS field editability from the
        // radiusEnabled field, so a disabled RADIUS row keeps the server fields read-only.
        boolean enable = !JPanelAuthSettings.this.noAuthenticationBox.isSelected();
        JPanelAuthSettings.this.setAuthSettingsEnabled(enable);

        JPanelAuthSettings.this.getController().putValue("SSH_NO_AUTHENTICATION", new Boolean(!enable).toString());
        if (!enable) {
          JPanelAuthSettings.this.setRadiusServersEnabled(enable);
        }
        else {
          JPanelAuthSettings.this.setRadiusServersEnabled(JPanelAuthSettings.this.radiusEnabled);
        }
        JPanelAuthSettings.this.setIsModified(true);
      }
    });
    this.downButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Moves the selected method down by swapping both cells with the next row, names first so
        // AuthTableModel sees the new name when the flag arrives. setButtonEnabled() disables this
        // button on the last row. In single-selection mode addRowSelectionInterval replaces the
        // selection, so the moved row stays selected.
        int selectedRow = JPanelAuthSettings.this.authTable.getSelectedRow();
        int numRows = JPanelAuthSettings.this.authTable.getRowCount() - 1;

        String methodName = (String)JPanelAuthSettings.this.authTable.getValueAt(selectedRow, 0);
        JPanelAuthSettings.this.authTable.setValueAt(JPanelAuthSettings.this.authTable.getValueAt(selectedRow + 1, 0), selectedRow, 0);
        JPanelAuthSettings.this.authTable.setValueAt(methodName, selectedRow + 1, 0);

        Boolean status = (Boolean)JPanelAuthSettings.this.authTable.getValueAt(selectedRow, 1);
        JPanelAuthSettings.this.authTable.setValueAt(JPanelAuthSettings.this.authTable.getValueAt(selectedRow + 1, 1), selectedRow, 1);
        JPanelAuthSettings.this.authTable.setValueAt(status, selectedRow + 1, 1);

        JPanelAuthSettings.this.authTable.addRowSelectionInterval(selectedRow + 1, selectedRow + 1);

        JPanelAuthSettings.this.setIsModified(true);
      }
    });
    this.upButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Mirror of the down action: swaps with the row above and selects it; setButtonEnabled()
        // disables this button on row 0.
        int selectedRow = JPanelAuthSettings.this.authTable.getSelectedRow();

        String methodName = (String)JPanelAuthSettings.this.authTable.getValueAt(selectedRow, 0);
        JPanelAuthSettings.this.authTable.setValueAt(JPanelAuthSettings.this.authTable.getValueAt(selectedRow - 1, 0), selectedRow, 0);
        JPanelAuthSettings.this.authTable.setValueAt(methodName, selectedRow - 1, 0);

        Boolean status = (Boolean)JPanelAuthSettings.this.authTable.getValueAt(selectedRow, 1);
        JPanelAuthSettings.this.authTable.setValueAt(JPanelAuthSettings.this.authTable.getValueAt(selectedRow - 1, 1), selectedRow, 1);
        JPanelAuthSettings.this.authTable.setValueAt(status, selectedRow - 1, 1);

        JPanelAuthSettings.this.authTable.addRowSelectionInterval(selectedRow - 1, selectedRow - 1);

        JPanelAuthSettings.this.setIsModified(true);
      }
    });
    this.selectionListener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        // Waits for the final event of a selection gesture, then recomputes both buttons from the
        // new row.
        if (event.getValueIsAdjusting()) {
          return;
        }
        JPanelAuthSettings.this.setButtonEnabled(true);
      }
    };
    this.authTable.getSelectionModel().addListSelectionListener(this.selectionListener);

    // Any insert or removal in a tracked field marks the panel modified; attribute changes are
    // ignored.
    this.fieldListener = new DocumentListener()
    {
      public void changedUpdate(DocumentEvent arg0)
      {
      }

      public void insertUpdate(DocumentEvent e) {
        JPanelAuthSettings.this.setIsModified(true);
      }

      public void removeUpdate(DocumentEvent e) {
        JPanelAuthSettings.this.setIsModified(true);
      }
    };
    // The secondary detail fields are editable only while the trimmed secondary address is
    // non-empty. An insert always sets secondaryEnabled true, while a removal clears it only when
    // nothing but whitespace remains.
    this.secondaryAddressListener = new DocumentListener()
    {
      public void changedUpdate(DocumentEvent arg0)
      {
      }

      public void insertUpdate(DocumentEvent e) {
        checkStatus();
        JPanelAuthSettings.this.secondaryEnabled = true;
        JPanelAuthSettings.this.setIsModified(true);
      }

      public void removeUpdate(DocumentEvent e)
      {
        checkStatus();
        if (JPanelAuthSettings.this.secondaryIpAddressField.getText().trim().length() == 0)
          JPanelAuthSettings.this.secondaryEnabled = false;
        JPanelAuthSettings.this.setIsModified(true);
      }

      public void checkStatus()
      {
        boolean enabled = JPanelAuthSettings.this.secondaryIpAddressField.getText().trim().length() > 0;
        JPanelAuthSettings.this.secondarySecretField.setEditable(enabled);
        JPanelAuthSettings.this.secondaryRetryCountField.setEditable(enabled);
        JPanelAuthSettings.this.secondaryAccessRightsField.setEditable(enabled);
        JPanelAuthSettings.this.secondaryTimeoutField.setEditable(enabled);
        JPanelAuthSettings.this.secondaryUdpPortField.setEditable(enabled);
      }
    };
    // The secondary address field gets its own listener and every other field shares
    // fieldListener; removeEventListeners() detaches the same pairs.
    this.ipAddressField.getDocument().addDocumentListener(this.fieldListener);
    this.sharedSecretField.getDocument().addDocumentListener(this.fieldListener);
    this.accessRightsField.getDocument().addDocumentListener(this.fieldListener);
    this.udpPortField.getDocument().addDocumentListener(this.fieldListener);
    this.timeoutField.getDocument().addDocumentListener(this.fieldListener);
    this.retryCountField.getDocument().addDocumentListener(this.fieldListener);
    this.secondaryIpAddressField.getDocument().addDocumentListener(this.secondaryAddressListener);
    this.secondarySecretField.getDocument().addDocumentListener(this.fieldListener);
    this.secondaryAccessRightsField.getDocument().addDocumentListener(this.fieldListener);
    this.secondaryUdpPortField.getDocument().addDocumentListener(this.fieldListener);
    this.secondaryTimeoutField.getDocument().addDocumentListener(this.fieldListener);
    this.secondaryRetryCountField.getDocument().addDocumentListener(this.fieldListener);
  }

  /**
   * Called at the start of each initialize() so listeners are not added twice. Both the item
   * listeners and the action listeners of the buttons are removed.
   */
  private void removeEventListeners()
  {
    Trace.logInfo("AVR AMP panel", "removing listeners from components");

    // Removes every item and action listener on these buttons, including any not added by
    // addEventListeners().
    removeItemListener(this.noAuthenticationBox);
    removeItemListener(this.downButton);
    removeItemListener(this.upButton);
    removeActionListeners(this.downButton);
    removeActionListeners(this.upButton);

    // The field still holds the old listener afterwards; addEventListeners() replaces it.
    if (this.selectionListener != null) {
      this.authTable.getSelectionModel().removeListSelectionListener(
        this.selectionListener);
    }

    // fieldListener is set to null after removal, so a second call before addEventListeners()
    // skips this block; the secondary address listener is detached only inside it.
    if (this.fieldListener != null) {
      this.ipAddressField.getDocument().removeDocumentListener(this.fieldListener);
      this.sharedSecretField.getDocument().removeDocumentListener(this.fieldListener);
      this.accessRightsField.getDocument().removeDocumentListener(this.fieldListener);
      this.udpPortField.getDocument().removeDocumentListener(this.fieldListener);
      this.timeoutField.getDocument().removeDocumentListener(this.fieldListener);
      this.retryCountField.getDocument().removeDocumentListener(this.fieldListener);

      this.secondaryIpAddressField.getDocument().removeDocumentListener(this.secondaryAddressListener);
      this.secondarySecretField.getDocument().removeDocumentListener(this.fieldListener);
      this.secondaryAccessRightsField.getDocument().removeDocumentListener(this.fieldListener);
      this.secondaryUdpPortField.getDocument().removeDocumentListener(this.fieldListener);
      this.secondaryTimeoutField.getDocument().removeDocumentListener(this.fieldListener);
      this.secondaryRetryCountField.getDocument().removeDocumentListener(this.fieldListener);

      this.fieldListener = null;
    }

    // Clearing this makes AuthTableModel pass false to setIsModified() while initialize() rebuilds
    // the table.
    this.initialized = false;
  }

  private void removeItemListener(AbstractButton button) {
    // Removal walks the array returned by getItemListeners(), so removing during the loop does not
    // skip entries.
    ItemListener[] listeners = button.getItemListeners();
    for (int i = 0; i < listeners.length; i++) {
      button.removeItemListener(listeners[i]);
    }
  }

  private void removeActionListeners(AbstractButton button) {
    ActionListener[] listeners = button.getActionListeners();
    for (int i = 0; i < listeners.length; i++) {
      button.removeActionListener(listeners[i]);
    }
  }

  /**
   * Maps the failing oid back to a field label for the message and moves focus to that field. An
   * index outside the array leaves m_szErrorLabel null, which selects the generic message.
   */
  private void setErrorFieldFocus(Object[] oids, int index) {
    if ((index > -1) && (index < oids.length))
    {
      // The two order oids have no field to focus, so the label is just the method name with a
      // colon.
      if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1"))
      {
        this.m_szErrorLabel = new StringBuffer().append(resourceManager.getString("JPanelAuthSettings_ENUM_Local")).append(":").toString();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2"))
      {
        this.m_szErrorLabel = new StringBuffer().append(resourceManager.getString("JPanelAuthSettings_ENUM_Radius")).append(":").toString();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.1"))
      {
        this.m_szErrorLabel = this.ipAddressLabel.getText();
        this.ipAddressField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.1"))
      {
        this.m_szErrorLabel = this.sharedSecretLabel.getText();
        this.sharedSecretField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.1"))
      {
        this.m_szErrorLabel = this.accessRightsLabel.getText();
        this.accessRightsField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.1"))
      {
        this.m_szErrorLabel = this.udpPortLabel.getText();
        this.udpPortField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.1"))
      {
        this.m_szErrorLabel = this.timeoutLabel.getText();
        this.timeoutField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.1"))
      {
        this.m_szErrorLabel = this.retryCountLabel.getText();
        this.retryCountField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.2"))
      {
        // Secondary oids reuse the primary labels but move focus to the secondary field.
        this.m_szErrorLabel = this.ipAddressLabel.getText();
        this.secondaryIpAddressField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.2"))
      {
        this.m_szErrorLabel = this.sharedSecretLabel.getText();
        this.secondarySecretField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.2"))
      {
        this.m_szErrorLabel = this.accessRightsLabel.getText();
        this.secondaryAccessRightsField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.2"))
      {
        this.m_szErrorLabel = this.udpPortLabel.getText();
        this.secondaryUdpPortField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.2"))
      {
        this.m_szErrorLabel = this.timeoutLabel.getText();
        this.secondaryTimeoutField.requestFocus();
      }
      else if (oids[index].equals("equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.2"))
      {
        this.m_szErrorLabel = this.retryCountLabel.getText();
        this.secondaryRetryCountField.requestFocus();
      }
      else {
        this.m_szErrorLabel = null;
        logError(new StringBuffer().append("Unknown error index=").append(index).toString());
      }

      // Applied to the result of every branch, including the null from the unknown index branch.
      this.m_szErrorLabel = removeColon(this.m_szErrorLabel);
    }
  }

  /**
   * Installs a new AuthTableModel bound to this panel and limits selection to one row so the
   * reorder buttons act on a single method. The viewport takes the table background so the empty
   * space below the rows matches.
   */
  public void setTableProperties() {
    AuthTableModel model = new AuthTableModel(this);

    this.authTable.setModel(model);
    this.authTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.authTable.setIntercellSpacing(new Dimension(0, 0));
    this.authTable.setShowGrid(false);

    this.tableScrollPane.getViewport().setBackground(this.authTable.getBackground());
  }

  /**
   * With enabled true the buttons follow the selected row: with 2 rows numRows is 1, so row 0 (or
   * no selection, -1) enables only down, row 1 only up, and a middle row both. With enabled false
   * both buttons are off.
   */
  public void setButtonEnabled(boolean enabled) {
    if (enabled)
    {
      int numRows = this.authTable.getRowCount() - 1;
      int selectedRow = this.authTable.getSelectedRow();
      if (selectedRow <= 0) {
        this.upButton.setEnabled(false);
        this.downButton.setEnabled(true);
        return;
      }
      if (selectedRow >= numRows) {
        this.upButton.setEnabled(true);
        this.downButton.setEnabled(false);
        return;
      }
      this.upButton.setEnabled(true);
      this.downButton.setEnabled(true);
      return;
    }

    this.upButton.setEnabled(false);
    this.downButton.setEnabled(false);
  }

  /**
   * Called with false when no authentication is chosen, which disables the table together with
   * both buttons.
   */
  public void setAuthSettingsEnabled(boolean enabled)
  {
    this.authTable.setEnabled(enabled);
    setButtonEnabled(enabled);
  }

  /**
   * The primary fields and the secondary address follow enabled directly, while the other
   * secondary fields also need secondaryEnabled. For example, enabled true with an empty secondary
   * address leaves the secondary secret, access rights, port, timeout and retry fields read-only.
   */
  public void setRadiusServersEnabled(boolean enabled)
  {
    this.ipAddressField.setEditable(enabled);

    this.sharedSecretField.setEditable(enabled);
    this.accessRightsField.setEditable(enabled);
    this.udpPortField.setEditable(enabled);
    this.timeoutField.setEditable(enabled);
    this.retryCountField.setEditable(enabled);

    this.secondaryIpAddressField.setEditable(enabled);
    enabled &= this.secondaryEnabled;
    this.secondarySecretField.setEditable(enabled);
    this.secondaryAccessRightsField.setEditable(enabled);
    this.secondaryUdpPortField.setEditable(enabled);
    this.secondaryTimeoutField.setEditable(enabled);
    this.secondaryRetryCountField.setEditable(enabled);
  }
}
