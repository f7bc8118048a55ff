/*
 * Provides a property-sheet page for a unit's network settings. It edits the browser URL when the
 * unit supports the Browser property, and for appliances also the address and, when the
 * AGG_Port_Prompts branding flag is on, the HTTP and HTTPS ports. The hosting sheet calls onInit
 * to load values and attach listeners, isPageValid to check input, and onOk or onApply to save
 * through applyChanges. Edits set m_bChangesPending and enable the sheet's Apply button.
 * applyChanges writes only values that differ from the unit's stored ones and sets
 * m_bDatabaseModified, which fireDbaseModifyEvent turns into one broadcast plus a per-unit marker
 * stored in the sheet.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Contains the network tab which allows the user to specify appliance 
 * addresses and browser URLs. This panel is used in appliance as well
 * as the server property sheet dialog.
 */
public class JPanelPropertiesNetworkTab extends JPanel implements com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel {
  public static final String CNAME = "JPanelPropertiesNetworkTab";
  static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
  /**
   * Column width of both text fields, in characters.
   */
  private static int TEXT_FIELD_SIZE = 32; // chars in a text box horizontally
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelAddress = new JLabel();
  JTextFieldIPAddress jTextFieldAddress;
  JLabel jLabelBrowserURL = new JLabel();
  JTextField jTextFieldBrowserURL = new javax.swing.JTextField();
  JLabel jLabelFiller = new JLabel(" ");
  private JPanelHttpWidget jPanelHttp = new JPanelHttpWidget();
  protected JDialogPropertySheet m_jdps;
  private UnitInfo m_ui = null;
  /**
   * Set when applyChanges writes the URL or address; fireDbaseModifyEvent clears it after
   * broadcasting, so one batch of writes yields one event.
   */
  private boolean m_bDatabaseModified = false;
  /**
   * Set by any edit in a listened field or the port widget; applyChanges returns at once while it
   * is false, and clears it only after a successful save.
   */
  private boolean m_bChangesPending = false;
  private boolean m_bInitialized = false;
  private boolean m_bBrowserSupported;
  /**
   * Read once per panel, default false; it gates the port widget in layout, loading, validation
   * and saving.
   */
  private boolean m_bHttpPorts = AVWorksBranding.getBoolean("AGG_Port_Prompts", false);
  /**
   * Port values loaded in onInit and kept as the baseline that applyChanges compares the widget
   * against.
   */
  HttpInfo m_httpInfo = null;

  /**
   * Both arguments are required; a null argument throws ExceptionConstructorFailed, and so does
   * any exception from jbInit.
   */
  public JPanelPropertiesNetworkTab(JDialogPropertySheet jdps, UnitInfo ui) throws ExceptionConstructorFailed {
    if (jdps == null || ui == null) {
      Trace.logError("JPanelPropertiesNetworkTab", "invalid argument");
      throw new ExceptionConstructorFailed();
    }
    m_jdps = jdps;
    m_ui = ui;
    m_bBrowserSupported = m_ui.isPropertySupported("Browser");
    // option flags for the address field; appliances also require an address
    int addrOpts = 0x100;
    if (m_ui.isAppliance()) {
      addrOpts |= JTextFieldIPAddress.ADDRESS_REQUIRED;
    }
    // Built here rather than at its declaration because its options depend on the unit type, and
    // it must exist before jbInit adds it to the layout.
    jTextFieldAddress = new com.valtarex.lib.gui.components.JTextFieldIPAddress(addrOpts);
    try {
      jbInit();
    }
    catch (Exception e) {
      Trace.logError("JPanelPropertiesNetworkTab", "jbInit failed");
      throw new ExceptionConstructorFailed();
    }
  }
  /**
   * Lays out four rows: address, the port widget spanning both columns, browser URL, and a filler
   * row whose vertical weight of 1.0 takes the spare height so the other rows stay at the top.
   * Controls for settings this unit lacks are still added but hidden.
   */
  void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    jLabelBrowserURL.setText(res.getString("JPanelPropertiesNetworkTab_Browser_URL") + ":");
    jLabelBrowserURL.setVisible(m_bBrowserSupported);
    jTextFieldBrowserURL.setColumns(TEXT_FIELD_SIZE);
    jTextFieldBrowserURL.setVisible(m_bBrowserSupported);
    jLabelAddress.setText(res.getString("JPanelPropertiesNetworkTab_Address_"));
    jLabelAddress.setVisible(m_ui.isAppliance());
    jPanelHttp.setVisible(m_ui.isAppliance() && m_bHttpPorts);
    jTextFieldAddress.setColumns(TEXT_FIELD_SIZE);
    jTextFieldAddress.setVisible(m_ui.isAppliance());
    this.add(jLabelAddress, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
    // A horizontal weight of 1.0 lets the field absorb extra width.
    this.add(jTextFieldAddress, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11), 0, 0));
    this.add(jPanelHttp, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 11, 0, 12), 0, 0));
    this.add(jLabelBrowserURL, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
    this.add(jTextFieldBrowserURL, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11), 0, 0));
    this.add(jLabelFiller, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
  }
  /**
   * Stored values are put into the fields before any listener is attached, so loading them does
   * not count as an edit and Apply stays disabled.
   */
  public boolean onInit() {
    if (m_bBrowserSupported) {
      jTextFieldBrowserURL.setText(m_ui.getBrowserURL());
    }
    if (m_ui.isAppliance()) {
      jTextFieldAddress.setText(m_ui.getAddress());
    }
    // Shared by both text fields; only the first insert or removal enables Apply, since later
    // edits find m_bChangesPending already true.
    DocumentListener dl = new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        if (!m_bChangesPending) {
          m_jdps.setApplyButtonEnabled(true);
          m_bChangesPending = true;
        }
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        if (!m_bChangesPending) {
          m_jdps.setApplyButtonEnabled(true);
          m_bChangesPending = true;
        }
      }
      @Override
      public void changedUpdate(DocumentEvent e) {}
    };
    if (m_bBrowserSupported) {
      jTextFieldBrowserURL.getDocument().addDocumentListener(dl);  
    }
    if (m_ui.isAppliance()) {
      jTextFieldAddress.getDocument().addDocumentListener(dl);
    }
    if (m_ui.isAppliance() && m_bHttpPorts) {
      // Per-appliance port settings take precedence; when that lookup returns null, the general
      // defaults from getHttpOptions are shown instead.
      m_httpInfo = HttpInfo.getHttpOptionsByAppliance(m_ui.getID());
      if (m_httpInfo == null) {
        m_httpInfo = HttpInfo.getHttpOptions();
      }
      jPanelHttp.setInfo(m_httpInfo);
      jPanelHttp.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          jPanelHttp_stateChanged(e);
        }
      });
    }
    m_bInitialized = true;
    return true;
  }
  /**
   * Unlike the text-field listener, this calls setApplyButtonEnabled on every port change, not
   * just the first.
   */
  private void jPanelHttp_stateChanged(ChangeEvent e) {
    Trace.logInfo("JPanelPropertiesNetworkTabe.jPanelHttp_stateChanged", "entered");
    m_bChangesPending = true;
    m_jdps.setApplyButtonEnabled(true);
  }
  public void onSetActive() {}
  /**
   * OK and Apply both save through applyChanges.
   */
  public boolean onOk() {
    return applyChanges();
  }
  private boolean applyChanges() {
    try {
      if (!m_bChangesPending) {
        return true;
      }
      if (m_bBrowserSupported) {
        String url = jTextFieldBrowserURL.getText().trim();
        if (!url.equals(m_ui.getBrowserURL())) {
          m_ui.setBrowserURL(url);
          // The cast follows isAppliance, so an appliance unit must be an ApplianceInfo and any
          // other unit a ServerInfo.
          if (m_ui.isAppliance()) {
            AppliancesDb.modify((ApplianceInfo) m_ui);
          }
          else {
            ServersDb.modify((ServerInfo) m_ui);
          }
          m_bDatabaseModified = true;
        }
      }
      if (m_ui.isAppliance()) {
        String addr = jTextFieldAddress.getText().trim();
        if (!addr.equals(m_ui.getAddress())) {
          StringBuilder cmd = new StringBuilder("UPDATE APPLIANCES SET ADDRESS = ");
          cmd.append(SqlCmd.quote(addr));
          cmd.append(" ");
          cmd.append("WHERE ID = ");
          cmd.append(m_ui.getID());
          cmd.append(";");
          com.valtarex.avworks.services.DatabaseSession.executeUpdate(cmd.toString());
          m_bDatabaseModified = true;
          // The unit object takes the new address only after the UPDATE succeeds, so a failed
          // write keeps the old address as the comparison baseline.
          m_ui.setAddress(addr);
          Trace.logInfo("JPanelPropertiesApplianceNetworkTab:onOk", "SQL command executed successfully");
        }
        if (m_ui.isAppliance() && m_bHttpPorts) {
          HttpInfo hi = jPanelHttp.getInfo();
          // Only the two port strings are compared; if neither differs, nothing is written.
          if (!m_httpInfo.m_szHttpPort.equals(hi.m_szHttpPort) || !m_httpInfo.m_szHttpsPort.equals(hi.m_szHttpsPort)) {
            HttpInfo.setHttpOptionsByAppliance(m_ui.getID(), hi);
          }
        }
      }
      // Broadcasts only if the URL or address was written; port writes alone do not set
      // m_bDatabaseModified.
      fireDbaseModifyEvent();
      m_bChangesPending = false;
      return true;
    }
    catch (Exception e) {
      Trace.logError("JPanelPropertiesNetworkTab:onOk", "Failed to write the changes", e);
      Message.show(this, res.getString("JPanelPropertiesNetworkTab_Not_all_properties102"));
      return false;
    }
  }
  /**
   * Looks in the sheet for the marker that fireDbaseModifyEvent stores; when it is absent,
   * fireDbaseModifyEvent still sends only if unsent writes remain.
   */
  public void onDestroy() {
    String szDbaseModifyEventName = "DBASE Modified Event Sent For Unit " + m_ui.getName();
    UnitInfo uiModified = (UnitInfo) m_jdps.getValue(szDbaseModifyEventName);
    if (uiModified == null) {
      fireDbaseModifyEvent();
    }
  }
  public boolean onApply() {
    return applyChanges();
  }
  /**
   * Loads the help bundle on each call and opens the page under the server help key for appliances
   * and servers alike; the sheet's owner is cast to JFrame.
   */
  public void onHelp() {
    ResourceBundle rbHelp = null;
    try {
      Trace.logInfo("Help", "Loading Help.properties resource bundle");
      rbHelp = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
      Trace.logInfo("Help", "Successfully loaoded Help.properties");
    }
    catch (Exception e) {
      Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
    }
    BrowserHelper.showHelpPage(
      (JFrame) m_jdps.getOwner(), 
      rbHelp.getString("IDH_VIEW_PROPERTIES_NETWORK_TAB_SERVER")
    );
  }
  /**
   * Stops at the first failing check. The URL limit applies only to changed text: a newly typed
   * 300-character URL fails, while an unchanged stored URL of any length passes.
   */
  public boolean isPageValid() {
    if (m_bBrowserSupported) {
      String url = jTextFieldBrowserURL.getText().trim();
      if (!url.equals(m_ui.getBrowserURL()) && url.length() > 256) {
        Message.show(this, res.getString("JPanelPropertiesNetworkTab_The_Browser_URL_field"));
        jTextFieldBrowserURL.grabFocus();
        return false;
      }
    }
    if (m_ui.isAppliance() && !validateAddress()) {
      return false;
    }
    if (m_ui.isAppliance() && m_bHttpPorts && !jPanelHttp.isDataValid()) {
      return false;
    }
    return true;
  }
  public String getTitle() {
    // The key is built from CNAME plus a suffix chosen by unit type, e.g.
    // JPanelPropertiesNetworkTab_Appliance_Label.
    return res.getString(CNAME + (m_ui.isAppliance() ? "_Appliance_Label" : "_Server_Label"));
  }
  public String getTooltip() {
    return res.getString(CNAME + (m_ui.isAppliance() ? "_Appliance_Tip" : "_Server_Tip"));
  }
  public ImageIcon getIcon() {
    return null;
  }
  /**
   * The marker's name includes the unit's name, so the sheet and onDestroy can tell that an event
   * for this unit already went out.
   */
  private void fireDbaseModifyEvent() {
    String szDbaseModifyEventName = "DBASE Modified Event Sent For Unit " + m_ui.getName();
    if (m_bDatabaseModified) {
      com.valtarex.avworks.services.AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(
        m_ui
      );
      m_jdps.putValue(szDbaseModifyEventName, m_ui);
      m_bDatabaseModified = false;
    }
  }
  /**
   * An unchanged address is accepted with no checks, comparing case-insensitively. Otherwise the
   * field's own format check must pass, and the address must not already be defined in
   * AppliancesDb. A failed lookup counts as invalid and shows its own message.
   */
  private boolean validateAddress() {
    String address = jTextFieldAddress.getText().trim();
    if (address.equalsIgnoreCase(m_ui.getAddress())) {
      return true;
    }
    if (!jTextFieldAddress.isDataValid()) {
      return false;
    }
    try {
      if (!AppliancesDb.isAddressDefined(address)) {
        return true;
      }
      Message.show(
        this, 
        res.getString("JPanelPropertiesNetworkTab_The_Address_field_is5")
      );
      jTextFieldAddress.requestFocusInWindow();
      return false;
    }
    catch (ExceptionRequestFailed e) {
      Trace.logError("JPanelPropertiesApplianceNetworkTab", "AppliancesDb.isAddressDefined call failed");
      Message.show(this, res.getString("JPanelPropertiesNetworkTab_Could_not_update_the100"));
      jTextFieldAddress.requestFocusInWindow();
      return false;
    }
  }
}
