/*
 * Drives the Swing panel where LDAP authentication is configured: the address, port and protocol
 * of the primary and secondary servers, the search credentials and masks, and the query modes. The
 * constructor wires the view's buttons and fields to this controller and to appliance property
 * keys. After that, user actions write values into the Appliance, and updateViewsImpl and
 * propertyChange copy Appliance values back into the view. setActiveFields recomputes which
 * controls are enabled after each of these changes. Validation runs when the user leaves a tab and
 * through validateInputFields, and applyValues hands the values to LdapSupport.
 * setMethodSelectionController must be called before anything reaches setActiveFields, because
 * that method reads the selection controller without a null check.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.authentication.components.LdapOptionsPanel;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LdapController extends PanelController implements AuthMethodController, PropertyChangeListener, ActionListener {
  /**
   * Used as the trace category when updateViewsImpl logs a failed database read.
   */
  public static final String CNAME = "JPanelAuthSettings";
  /**
   * Options panel created in the constructor with this controller as its argument; every getter
   * used below returns one of its components.
   */
  protected LdapOptionsPanel m_view;
  /**
   * Tells setActiveFields and validateInputFields whether LDAP is the currently selected
   * authentication method; it stays null until setMethodSelectionController is called.
   */
  protected MethodSelectionController m_methodSelectionController;
  protected boolean m_allwaysOn;

  /**
   * Sets up labels, button groups and listeners once; field contents are filled later by
   * updateViewsImpl.
   */
  public LdapController(AuthSettingsPanelController authController) {
    super(authController, null);

    m_view = new LdapOptionsPanel(this);

    Appliance appliance = getAppliance();
    
    // replace the appliance name placeholder in the resource text
    String queryAppName = getAmpController().getResource("JPanelAuthSettings_Query_Mode_App");
    // MessageFormat puts the branded appliance name into the resource pattern; the server label
    // below is built the same way.
    queryAppName = MessageFormat.format(queryAppName, new String[] { AVWorksBranding.getApplianceName(true) });
    m_view.getApplianceQueryModeLabel().setText(queryAppName);
    
    String queryServerName = getAmpController().getResource("JPanelAuthSettings_Query_Mode_Server");
    queryServerName = MessageFormat.format(queryServerName, new String[] { AVWorksBranding.getServerName(true) });
    m_view.getServerQueryModeLabel().setText(queryServerName);
    
    // The schema-extension checkbox is only shown when the appliance reports this feature.
    boolean showSchema = appliance.isFeatureSupported("LDAPSchemaExtensions");
    m_view.getSchemaExtensionCheckBox().setVisible(showSchema);

    // Each protocol pair gets its own ButtonGroup so that LDAP and LDAPS exclude each other per
    // server. The local variable can be reused because each button's model keeps a reference to
    // its group.
    ButtonGroup group = new ButtonGroup();
    group.add(m_view.getPrimaryLdapRadioButton());
    group.add(m_view.getPrimaryLdapsRadioButton());

    group = new ButtonGroup();
    group.add(m_view.getSecondaryLdapRadioButton());
    group.add(m_view.getSecondaryLdapsRadioButton());
    
    // The three switch query-mode buttons form one exclusive group, and each reports clicks to
    // actionPerformed.
    JRadioButton qmButtons[] = new JRadioButton[] {
      m_view.getSwitchModeBasicRadioButton(), 
      m_view.getSwitchModeAttributeRadioButton(),
      m_view.getSwitchModeGroupRadioButton()
    };

    group = new ButtonGroup();
    for(int i = 0; i < qmButtons.length; ++i)
    {
      group.add(qmButtons[i]);
      qmButtons[i].addActionListener(this);
    }
    
    // The server query-mode buttons get a separate group, so one switch mode and one server mode
    // can be selected at the same time.
    qmButtons = new JRadioButton[] {
      m_view.getServerModeBasicRadioButton(), 
      m_view.getServerModeAttributeRadioButton(),
      m_view.getServerModeGroupRadioButton()
    };
    
    group = new ButtonGroup();
    for(int i = 0; i < qmButtons.length; ++i)
    {
      group.add(qmButtons[i]);
      qmButtons[i].addActionListener(this);
    }

    m_view.getPrimaryLdapRadioButton().addActionListener(this);
    m_view.getPrimaryLdapsRadioButton().addActionListener(this);
    m_view.getSecondaryLdapRadioButton().addActionListener(this);
    m_view.getSecondaryLdapsRadioButton().addActionListener(this);
    m_view.getLdapForAuthOnlyCheckbox().addActionListener(this);
    m_view.getLdapSyntaxValidationCheckbox().addActionListener(this);
    m_view.getSchemaExtensionCheckBox().addActionListener(this);
    
    // The auth-only checkbox is visible only when LdapSupport enables its branding;
    // setActiveFields still reads its selection either way.
    boolean showLdapForAuthOnly = appliance.getLdapSupport().isLdapForAuthOnlyBrandingEnabled();
    m_view.getLdapForAuthOnlyCheckbox().setVisible(showLdapForAuthOnly);
    
    // Only the primary address field is made required.
    m_view.getPrimaryIpTextField().setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED);
    m_view.getSecondaryIpTextField();
    
    // Registers each editable field under the same appliance key that updateTextFields reads back
    // and that propertyChange compares against.
    addDocumentListener(m_view.getPrimaryIpTextField(), "LDAP_PRI_SERVER_IP");
    addDocumentListener(m_view.getPrimaryPortTextField(), "LDAP_PRI_SERVER_PORT");
    addDocumentListener(m_view.getSecondaryIpTextField(), "LDAP_SEC_SERVER_IP");
    addDocumentListener(m_view.getSecondaryPortTextField(), "LDAP_SEC_SERVER_PORT");
    addDocumentListener(m_view.getSearchDnTextField(), "LDAP_SEARCH_DN");
    addDocumentListener(m_view.getSearchPasswordTextField(), "LDAP_SEARCH_PASSWORD");
    addDocumentListener(m_view.getSearchBaseTextField(), "LDAP_SEARCH_BASE");
    addDocumentListener(m_view.getUidMaskTextField(), "LDAP_SEARCH_UID");

    addDocumentListener(m_view.getGroupContainerTextField(), "LDAP_GROUP_CONTAINER");
    addDocumentListener(m_view.getGroupMaskTextField(), "LDAP_GROUP_MASK");
    addDocumentListener(m_view.getTargetMaskTextField(), "LDAP_TARGET_MASK");
    addDocumentListener(m_view.getAccessControlTextField(), "LDAP_ACCESS_CONTROL");

    // Maps the same keys to their components so that error handling such as setErrorFieldFocus can
    // locate a field by key.
    addFieldMapping("LDAP_SEARCH_DN", m_view.getSearchDnTextField());
    addFieldMapping("LDAP_SEARCH_PASSWORD", m_view.getSearchPasswordTextField());
    addFieldMapping("LDAP_SEARCH_BASE", m_view.getSearchBaseTextField());
    addFieldMapping("LDAP_SEARCH_UID", m_view.getUidMaskTextField());
    
    addFieldMapping("LDAP_PRI_SERVER_IP", m_view.getPrimaryIpTextField());
    addFieldMapping("LDAP_PRI_SERVER_PORT", m_view.getPrimaryPortTextField());
    addFieldMapping("LDAP_SEC_SERVER_IP", m_view.getSecondaryIpTextField());
    addFieldMapping("LDAP_SEC_SERVER_PORT", m_view.getSecondaryPortTextField());
    addFieldMapping("LDAP_GROUP_CONTAINER", m_view.getGroupContainerTextField());
    addFieldMapping("LDAP_GROUP_MASK", m_view.getGroupMaskTextField());
    addFieldMapping("LDAP_TARGET_MASK", m_view.getTargetMaskTextField());
    addFieldMapping("LDAP_ACCESS_CONTROL", m_view.getAccessControlTextField());

    // Only these three property names are registered here; propertyChange treats the enabled and
    // licensed events specially.
    appliance.addPropertyChangeListener("LDAP_METHOD_PRIORITY", this);
    appliance.addPropertyChangeListener("LDAP_METHOD_IS_ENABLED", this);
    appliance.addPropertyChangeListener("LDAP_AUTH_LICENSED", this);
  }

  public JPanel getOptionsPanel() {
    return m_view;
  }

  /**
   * Returns a resource key rather than resolved text, unlike getUsePrompt, which resolves its key.
   */
  public String getShortNameKey() {
    return "JPanelAuthSettings_ENUM_Ldap";
  }

  public String getUsePrompt() {
    return getAmpController().getResource("JPanelAuthSettings_UseLDAP");
  }

  /**
   * The priority value is ignored; a change only triggers a recomputation of enabled state.
   */
  public void priorityChanged(int priority) {
    setActiveFields();
  }

  /**
   * Finds which control fired by comparing object identity, writes the matching appliance values
   * through setAmpValue, and then brings the view in line. The panel is marked modified after
   * every event, including one from a source that matches no branch.
   */
  public void actionPerformed(ActionEvent event) {
    boolean changed = true;
    Object source = event.getSource();
    Appliance appliance = getAppliance();
    LdapSupport support = appliance.getLdapSupport();
    
    if(source == m_view.getPrimaryLdapRadioButton())
    {
      // Choosing a protocol overwrites the port field with that protocol's default from
      // LdapSupport. For example, with 1389 typed for the primary server, clicking LDAPS replaces
      // it with the default LDAPS port and stores the LDAPS access constant.
      Object port = support.getConstant("DEFAULT_LDAP_PORT");
      Object access = support.getConstant("ACCESS_MODE_LDAP");
      
      m_view.getPrimaryPortTextField().setText(port.toString());
      
      appliance.setAmpValue("LDAP_PRI_SERVER_PORT", port);
      appliance.setAmpValue("LDAP_PRI_SERVER_ACCESS", access);
    }
    else if(source == m_view.getPrimaryLdapsRadioButton())
    {
      Object port = support.getConstant("DEFAULT_LDAPS_PORT");
      Object access = support.getConstant("ACCESS_MODE_LDAPS");
      
      m_view.getPrimaryPortTextField().setText(port.toString());
      
      appliance.setAmpValue("LDAP_PRI_SERVER_PORT", port);
      appliance.setAmpValue("LDAP_PRI_SERVER_ACCESS", access);
    }
    else if(source == m_view.getSecondaryLdapRadioButton())
    {
      Object port = support.getConstant("DEFAULT_LDAP_PORT");
      Object access = support.getConstant("ACCESS_MODE_LDAP");
      
      m_view.getSecondaryPortTextField().setText(port.toString());
      
      appliance.setAmpValue("LDAP_SEC_SERVER_PORT", port);
      appliance.setAmpValue("LDAP_SEC_SERVER_ACCESS", access);
    }
    else if(source == m_view.getSecondaryLdapsRadioButton())
    {
      Object port = support.getConstant("DEFAULT_LDAPS_PORT");
      Object access = support.getConstant("ACCESS_MODE_LDAPS");
      
      m_view.getSecondaryPortTextField().setText(port.toString());
      
      appliance.setAmpValue("LDAP_SEC_SERVER_PORT", port);
      appliance.setAmpValue("LDAP_SEC_SERVER_ACCESS", access);
    }
    else if(source == m_view.getLdapForAuthOnlyCheckbox()) 
    {
      // The checkbox already shows the click. The helper only recomputes enabling, and checking
      // this box disables all query-mode controls.
      boolean val = m_view.getLdapForAuthOnlyCheckbox().isSelected();
      appliance.setAmpValue("LDAP_FOR_AUTH_ONLY", Boolean.valueOf(val));
      updateIsLdapForAuthOnly(val);
    }
    else if(source == m_view.getSchemaExtensionCheckBox())
    {
      boolean val = m_view.getSchemaExtensionCheckBox().isSelected();
      appliance.setAmpValue("SCHEMA_EXTENSIONS", Boolean.valueOf(val));
      updateSchemaExtensions(val);
    }
    else if(source == m_view.getLdapSyntaxValidationCheckbox()) 
    {
      boolean val = m_view.getLdapSyntaxValidationCheckbox().isSelected();
      appliance.setAmpValue("LDAP_SYNTAX_VALIDATION", Boolean.valueOf(val));
      updateIsLdapSyntaxValidated(val);
    }
    else if(source == m_view.getSwitchModeBasicRadioButton()) 
    {
      // A basic switch mode also writes the server query mode as basic. updateSwitchQueryMode
      // additionally selects the server basic button, so both keys and both button groups agree.
      Object qm = support.getConstant("QUERY_MODE_BASIC");
      appliance.setAmpValue("LDAP_QUERY_MODE_APPLIANCE", qm);
      appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", qm);
      updateSwitchQueryMode(qm);
    }
    else if(source == m_view.getSwitchModeAttributeRadioButton()) 
    {
      // Attribute and group switch modes change only the appliance key, so the server mode keeps
      // its stored value.
      Object qm = support.getConstant("QUERY_MODE_ATTRIBUTE");
      appliance.setAmpValue("LDAP_QUERY_MODE_APPLIANCE", qm);
      updateSwitchQueryMode(qm);
    }
    else if(source == m_view.getSwitchModeGroupRadioButton()) 
    {
      Object qm = support.getConstant("QUERY_MODE_GROUP");
      appliance.setAmpValue("LDAP_QUERY_MODE_APPLIANCE", qm);
      updateSwitchQueryMode(qm);
    }
    else if(source == m_view.getServerModeBasicRadioButton())
    {
      // The server-mode buttons can only fire when the switch mode is not basic, because
      // setActiveFields disables them otherwise.
      Object qm = support.getConstant("QUERY_MODE_BASIC");
      appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", qm);
      updateServerQueryMode(qm);
    }
    else if(source == m_view.getServerModeAttributeRadioButton())
    {
      Object qm = support.getConstant("QUERY_MODE_ATTRIBUTE");
      appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", qm);
      updateServerQueryMode(qm);
    }
    else if(source == m_view.getServerModeGroupRadioButton())
    {
      Object qm = support.getConstant("QUERY_MODE_GROUP");
      appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", qm);
      updateServerQueryMode(qm);
    }
    
    getAmpPanelController().setIsModified(changed);
  }

  /**
   * Refreshes all three tabs from appliance values, then reloads the syntax-validation flag from
   * the properties database by appliance ID. The checkbox is set again after that read, because
   * updateServerPanel set it from the value held before the read.
   */
  public void updateViewsImpl() {
    Appliance appliance = getAppliance();
    LdapSupport support = appliance.getLdapSupport();
    updateServerPanel(appliance, support);
    updateSearchPanel(appliance, support);
    updateQueryPanel(appliance, support);

    ApplianceInfo info = getAmpController().getApplianceInfo();
    try {
		setSyntaxValidated(AppliancePropertiesDb.getBooleanValue(info.getID(),
				"LDAP_SYNTAX_VALIDATION", true));
	} catch (ExceptionRequestFailed e) {
		Trace.logError(CNAME, "Exception getting LDAP_SYNTAX_VALIDATION from database for appliance id " + info.getID(), e);
		setSyntaxValidated(true);
	}
    m_view.getLdapSyntaxValidationCheckbox().setSelected(isSyntaxValidated());
    setActiveFields();
  }

  /**
   * Copies the server fields and protocol choices from the appliance. Both access values must be
   * non-null, because equals is called on them.
   */
  protected void updateServerPanel(Appliance appliance, LdapSupport support)
  {
    Object[] fields = new Object[]
    {
        "LDAP_PRI_SERVER_IP",
        "LDAP_SEC_SERVER_IP",
        "LDAP_PRI_SERVER_PORT",
        "LDAP_SEC_SERVER_PORT"
    };
    
    JTextField[] textFields = new JTextField[]
    {
        m_view.getPrimaryIpTextField(),
        m_view.getSecondaryIpTextField(),
        m_view.getPrimaryPortTextField(),
        m_view.getSecondaryPortTextField()
    };
    
    // updateTextFields blanks a stored port of "0", so an unset port shows as an empty field.
    updateTextFields(appliance, textFields, fields);              
    
    Object ldapAccess = support.getConstant("ACCESS_MODE_LDAP");
    // Any access value other than the LDAP constant selects the LDAPS button.
    boolean isLdap = (appliance.getValue("LDAP_PRI_SERVER_ACCESS").equals(ldapAccess));
    m_view.getPrimaryLdapRadioButton().setSelected(isLdap);
    m_view.getPrimaryLdapsRadioButton().setSelected(!isLdap);
    
    isLdap = (appliance.getValue("LDAP_SEC_SERVER_ACCESS").equals(ldapAccess));
    m_view.getSecondaryLdapRadioButton().setSelected(isLdap);
    m_view.getSecondaryLdapsRadioButton().setSelected(!isLdap);
    
    // A null auth-only value leaves the checkbox as it is, while a null schema-extension value
    // clears its checkbox.
    Boolean bval = (Boolean) appliance.getValue("LDAP_FOR_AUTH_ONLY");
    if(bval != null)
    {
      m_view.getLdapForAuthOnlyCheckbox().setSelected(bval.booleanValue());
    }
    
    m_view.getLdapSyntaxValidationCheckbox().setSelected(isSyntaxValidated());
    
    bval = (Boolean) appliance.getValue("SCHEMA_EXTENSIONS");
    m_view.getSchemaExtensionCheckBox().setSelected(bval != null && bval.booleanValue());
  }
  
  /**
   * Fills the four search fields; the text fields and keys are listed in matching order.
   */
  public void updateSearchPanel(Appliance appliance, LdapSupport support)
  {
    JTextField[] textFields = new JTextField[]
    {
        m_view.getSearchDnTextField(),
        m_view.getSearchPasswordTextField(),
        m_view.getSearchBaseTextField(),
        m_view.getUidMaskTextField()
    };
    
    Object fields[] = new Object[]
    {
        "LDAP_SEARCH_DN",
        "LDAP_SEARCH_PASSWORD",
        "LDAP_SEARCH_BASE",
        "LDAP_SEARCH_UID"
    };
    updateTextFields(appliance, textFields, fields);
  }
  
  /**
   * Fills the group, target and access-control fields, then restores both query-mode button
   * groups.
   */
  public void updateQueryPanel(Appliance appliance, LdapSupport support)
  {
    JTextField[] textFields = new JTextField[]
    {
        m_view.getGroupContainerTextField(),
        m_view.getGroupMaskTextField(),
        m_view.getTargetMaskTextField(),
        m_view.getAccessControlTextField()
    };
    
    Object fields[] = new Object[]
    {
        "LDAP_GROUP_CONTAINER",
        "LDAP_GROUP_MASK",
        "LDAP_TARGET_MASK",
        "LDAP_ACCESS_CONTROL"
    };
    updateTextFields(appliance, textFields, fields);

    // The switch mode is applied before the server mode. For example, with switch mode basic and
    // server mode group stored, the first call selects server basic, and the second call then
    // selects server group.
    updateSwitchQueryMode(appliance.getValue("LDAP_QUERY_MODE_APPLIANCE"));
    updateServerQueryMode(appliance.getValue("LDAP_QUERY_MODE_SERVER"));
  }
  
  public void setMethodSelectionController(MethodSelectionController methodSelectionController)
  {
    m_methodSelectionController = methodSelectionController;
  }
  
  /**
   * Works on parallel arrays indexed by fields, so textFields must be at least as long as fields.
   * Every key must yield a non-null string. Only the two port fields turn "0" into an empty
   * string.
   */
  public void updateTextFields(Appliance appliance, JTextField[] textFields, Object[] fields)
  {
    for(int i = 0; i < fields.length; i++)
    {
      String s = appliance.getStringValue(fields[i]);
      if(textFields[i].equals(m_view.getPrimaryPortTextField()) || textFields[i].equals(m_view.getSecondaryPortTextField()))
      {
        if(s.equals("0"))
        {
          s = "";
        }
      }
      textFields[i].setText(s);
    }
  }
  
  public void setEnabledState(JRadioButton[] buttons, boolean b)
  {
    for(int i = 0; i < buttons.length; i++)
    {
      buttons[i].setEnabled(b);
    }
  }
  
  /**
   * When called from actionPerformed, the box already holds val, so only setActiveFields changes
   * anything. setSelected does not fire an ActionEvent, so no second call to actionPerformed
   * follows.
   */
  protected void updateIsLdapForAuthOnly(boolean val) 
  {
    JCheckBox check = m_view.getLdapForAuthOnlyCheckbox();
    boolean selected = check.isSelected();
    
    if (selected != val) 
    {
      check.setSelected(val);
    }
    
    setActiveFields();
  }

  protected void updateSchemaExtensions(boolean val) 
  {
    JCheckBox check = m_view.getSchemaExtensionCheckBox();
    boolean selected = check.isSelected();
    if (selected != val) 
    {
      check.setSelected(val);
    }
    
    setActiveFields();
  }

  protected void updateIsLdapSyntaxValidated(boolean val) 
  {
    JCheckBox check = m_view.getLdapSyntaxValidationCheckbox();
    boolean selected = check.isSelected();
    if (selected != val) 
    {
      check.setSelected(val);
    }
    setActiveFields();
  }
  
  /**
   * Each button is selected exactly when qm equals its LdapSupport constant. qm must be non-null.
   */
  protected void updateServerQueryMode(Object qm) 
  {
    LdapSupport support = getAppliance().getLdapSupport();

    Object basic = support.getConstant("QUERY_MODE_BASIC");
    Object attMode = support.getConstant("QUERY_MODE_ATTRIBUTE");
    Object groupMode = support.getConstant("QUERY_MODE_GROUP");
    
    m_view.getServerModeBasicRadioButton().setSelected(qm.equals(basic));
    m_view.getServerModeAttributeRadioButton().setSelected(qm.equals(attMode));
    m_view.getServerModeGroupRadioButton().setSelected(qm.equals(groupMode));
    setActiveFields();
  }
  
  /**
   * Sets the switch buttons the same way, and a basic switch mode also selects the server basic
   * button.
   */
  protected void updateSwitchQueryMode(Object qm) 
  {
    LdapSupport support = getAppliance().getLdapSupport();

    Object basic = support.getConstant("QUERY_MODE_BASIC");
    Object attMode = support.getConstant("QUERY_MODE_ATTRIBUTE");
    Object groupMode = support.getConstant("QUERY_MODE_GROUP");
    
    m_view.getSwitchModeBasicRadioButton().setSelected(qm.equals(basic));
    m_view.getSwitchModeAttributeRadioButton().setSelected(qm.equals(attMode));
    m_view.getSwitchModeGroupRadioButton().setSelected(qm.equals(groupMode));
    
    if (qm.equals(basic)) 
    {
      m_view.getServerModeBasicRadioButton().setSelected(true);
    }
    
    setActiveFields();
  }
  
  /**
   * Derives enabled and editable states from the method selection, the auth-only flag and both
   * query modes. For example, with LDAP selected, auth-only off, switch mode attribute and server
   * mode group, the server-mode buttons, the group fields and the access-control field are all
   * enabled.
   */
  protected void setActiveFields()
  {
    boolean isSelected = m_methodSelectionController.getIsSelected(this);
    
    boolean isSwitchModeBasic = (m_view.getSwitchModeBasicRadioButton().isSelected()); 
    boolean isSwitchModeAttribute = (m_view.getSwitchModeAttributeRadioButton().isSelected()); 
    boolean isSwitchModeGroup = (m_view.getSwitchModeGroupRadioButton().isSelected());
    
    boolean isServerModeBasic = (m_view.getServerModeBasicRadioButton().isSelected()); 
    boolean isServerModeAttribute = (m_view.getServerModeAttributeRadioButton().isSelected()); 
    boolean isServerModeGroup = (m_view.getServerModeGroupRadioButton().isSelected());
    
    boolean isLdapForAuthOnly = m_view.getLdapForAuthOnlyCheckbox().isSelected();
    
    JTextField[] fields = new JTextField[]
    {
      m_view.getPrimaryIpTextField(),
      m_view.getPrimaryPortTextField(),
      m_view.getSecondaryIpTextField(),
      m_view.getSecondaryPortTextField(),
      m_view.getSearchDnTextField(),
      m_view.getSearchBaseTextField(),
      m_view.getSearchPasswordTextField(),
      m_view.getUidMaskTextField()
    };
    
    // The tab listener is attached only while LDAP is selected. isTabListenerActive keeps the
    // listener from being added twice or removed when it is absent.
    if(isSelected)
    {
      if(!isTabListenerActive)
      {
        m_view.getTabbedPane().addChangeListener(tabPaneChangeListener);

        isTabListenerActive = true;
      }
    }
    else
    {
      if(isTabListenerActive)
      {
        m_view.getTabbedPane().removeChangeListener(tabPaneChangeListener);

        isTabListenerActive = false;
      }
    }
    
    // The connection and search fields, the protocol buttons and the three checkboxes depend only
    // on whether LDAP is selected.
    boolean enable = isSelected;
    
    m_view.getLdapForAuthOnlyCheckbox().setEnabled(enable);
    m_view.getLdapSyntaxValidationCheckbox().setEnabled(enable);
    m_view.getSchemaExtensionCheckBox().setEnabled(enable);

    for (int i = 0; i < fields.length; i++) 
    {
      fields[i].setEnabled(enable);
      fields[i].setEditable(enable);
    }
    
    m_view.getPrimaryLdapRadioButton().setEnabled(enable);
    m_view.getPrimaryLdapsRadioButton().setEnabled(enable);
    m_view.getSecondaryLdapRadioButton().setEnabled(enable);
    m_view.getSecondaryLdapsRadioButton().setEnabled(enable);
  
    // Auth-only mode disables every query-mode control.
    enable = (isSelected && !isLdapForAuthOnly);
    m_view.getSwitchModeBasicRadioButton().setEnabled(enable);
    m_view.getSwitchModeAttributeRadioButton().setEnabled(enable);
    m_view.getSwitchModeGroupRadioButton().setEnabled(enable);

    // Server-mode buttons additionally need a switch mode other than basic, matching how basic
    // switch mode forces server basic.
    enable = (isSelected && !isLdapForAuthOnly && !isSwitchModeBasic);
    m_view.getServerModeBasicRadioButton().setEnabled(enable);
    m_view.getServerModeAttributeRadioButton().setEnabled(enable);
    m_view.getServerModeGroupRadioButton().setEnabled(enable);
    
    // The group container and the group and target masks are active when either query mode is
    // group.
    enable = (isSelected && !isLdapForAuthOnly) && (isSwitchModeGroup || isServerModeGroup); 
    
    m_view.getGroupContainerTextField().setEditable(enable);
    m_view.getGroupContainerTextField().setEnabled(enable);
    m_view.getGroupMaskTextField().setEditable(enable);
    m_view.getGroupMaskTextField().setEnabled(enable);
    m_view.getTargetMaskTextField().setEditable(enable);
    m_view.getTargetMaskTextField().setEnabled(enable);
    
    // Access control is active for switch mode group or attribute, or for server mode attribute.
    // Server mode group on its own does not enable it.
    enable = (isSelected && !isLdapForAuthOnly) && (isSwitchModeGroup || isSwitchModeGroup || isSwitchModeAttribute || isServerModeAttribute);
    
    m_view.getAccessControlTextField().setEnabled(enable);
    m_view.getAccessControlTextField().setEditable(enable);
  }
  
  /**
   * LdapSupport builds the request, and the syntax flag is then saved in the same properties
   * database that updateViewsImpl reads. Failures surface as exceptions; the shown path returns
   * true.
   */
  public boolean applyValues(ApplianceRequest request) throws BadFieldValueException, Exception
  {
    LdapSupport support = getAppliance().getLdapSupport();
    support.applyValues(request);
    
    ApplianceInfo info = getAmpController().getApplianceInfo();
    AppliancePropertiesDb.setValue(info.getID(), "LDAP_SYNTAX_VALIDATION", isSyntaxValidated());
    return true;
  }
  
  /**
   * Focuses the offending component and returns the resource key of its label for the caller's
   * message.
   */
  public String setErrorFieldFocus(Object field)
  {
    setFocusOnField(field);
    return getAuthSupport().getFieldResourceKey(field);
  }
  
  /**
   * Refreshes the parts of the view affected by one appliance property. Any exception is logged
   * and not rethrown, so it never reaches the code that fired the event.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    try
    {
      // While the panel is UNINITIALIZED property events are ignored entirely, so no field refresh
      // or modified flag happens during that state.
      if(getAmpPanelController().getPanelState() == InterfaceAmpPanelController.UNINITIALIZED)
      {
        return;
      }
      Appliance appliance = getAmpController().getAppliance();
      LdapSupport support = appliance.getLdapSupport();
      
      String property = evt.getPropertyName();
      // Enabling or disabling the method recomputes control states and marks the panel modified.
      // When LDAP becomes enabled, the parent controller also brings this method's options tab
      // forward, which requires m_ampPanelController to be an AuthSettingsPanelController.
      if (property.equalsIgnoreCase("LDAP_METHOD_IS_ENABLED")) {
        setActiveFields();
        getAmpPanelController().setIsModified(true);
        if(support.getIsEnabled())
        {
          ((AuthSettingsPanelController)m_ampPanelController).selectOptionsTabFor(this);
        }
      }
      else if (property.equalsIgnoreCase("LDAP_AUTH_LICENSED")) {
        // A licensing change asks the panel controller to reload its data instead of patching
        // individual fields.
        getAmpPanelController().setReloadData();
      }
      else
      {
        // The access keys are included because the protocol radio buttons are derived from them.
        String[] strings = new String[]
        {
          "LDAP_PRI_SERVER_IP", "LDAP_PRI_SERVER_PORT",
          "LDAP_PRI_SERVER_ACCESS", "LDAP_SEC_SERVER_IP",
          "LDAP_SEC_SERVER_PORT", "LDAP_SEC_SERVER_ACCESS"
        };
        for(int i = 0; i < strings.length; i++)
        {
          if(strings[i].equalsIgnoreCase(property))
          {
            updateServerPanel(appliance, support);
          }
        }
        strings = new String[]
        {
          "LDAP_SEARCH_DN", "LDAP_SEARCH_PASSWORD",
          "LDAP_SEARCH_BASE", "LDAP_SEARCH_UID"
        };
        for(int i = 0; i < strings.length; i++)
        {
          if(strings[i].equalsIgnoreCase(property))
          {
            updateSearchPanel(appliance, support);
          }
        }
        strings = new String[]
        {
          "LDAP_SEARCH_DN", "LDAP_SEARCH_PASSWORD",
          "LDAP_SEARCH_BASE", "LDAP_SEARCH_UID"
        };
        for(int i = 0; i < strings.length; i++)
        {
          if(strings[i].equalsIgnoreCase(property))
          {
            updateQueryPanel(appliance, support);
          }
        }
      }
    }
    catch(Exception ex)
    {
      Trace.logError("Auth Panel", "Failed to update on property change event.", ex);
    }
  }
  
  /**
   * One listener instance is shared so that setActiveFields and selectTabIndex can remove and
   * re-add the same object.
   */
  TabPaneChangeListener tabPaneChangeListener = new TabPaneChangeListener(); 
  boolean isTabListenerActive = false;
  
  /**
   * Detaches the listener while switching tabs in code, so the switch skips validation and the
   * listener's remembered tab is left unchanged.
   */
  public void selectTabIndex(int index)
  {
    m_view.getTabbedPane().removeChangeListener(tabPaneChangeListener);
    m_view.getTabbedPane().setSelectedIndex(index);
    m_view.getTabbedPane().addChangeListener(tabPaneChangeListener);
  }
  
  /**
   * Runs only when LDAP is licensed and selected; otherwise it returns true. The server tab is
   * always checked, and the search and query tabs only when syntax validation is on. The first
   * failure switches to that tab (0 server, 1 search, 2 query) and returns false.
   */
  public boolean validateInputFields()
  {
    if(getAppliance().getLdapSupport().getIsLicensed())
    {
      if(m_methodSelectionController.getIsSelected(this))
      {
        if(!validateServerPanel())
        {
          selectTabIndex(0);
          return false;
        }
        if(isSyntaxValidated())
        {
          if(!validateSearchPanel())
          {
            selectTabIndex(1); 
            return false;
          }
          if (!validateQueryPanel())
          {
            selectTabIndex(2);
            return false;
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Validates the tab being left each time the selection changes. For example, leaving tab 1 with
   * an empty search base shows a message, reselects tab 1 while detached, and keeps prevSelected
   * at 1.
   */
  class TabPaneChangeListener implements ChangeListener
  {
    /**
     * Index of the last tab whose validation passed; it starts at 0, the server tab.
     */
    private int prevSelected = 0;
    
    public void stateChanged(ChangeEvent evt)
    {
      JTabbedPane pane = (JTabbedPane) evt.getSource();
      // Selection changes while the pane is not showing are ignored entirely, and prevSelected is
      // not updated.
      if(pane.isShowing())
      {
        boolean ok = true;
        int selected = pane.getSelectedIndex();
        // validate the tab being left; stay on it if validation fails
        switch(prevSelected)
        {
        case 0:
          ok = validateServerPanel();
          break;
        case 1:
          if(isSyntaxValidated())
          {
            ok = validateSearchPanel();
          }
          break;
        case 2:
          if(isSyntaxValidated())
          {
            ok = validateQueryPanel();
          }
          break;
        }
        if(ok)
        {
          prevSelected = selected;
        } 
        else
        {
          pane.removeChangeListener(this);
          pane.setSelectedIndex(prevSelected);
          pane.addChangeListener(this);
        }
      }
    }
  }
  
  /**
   * The IP fields check their own contents and return false without a message here. Both ports
   * must be integers from 1 to 65535, for example "70000" fails. A blank secondary IP skips the
   * secondary port check and clears that port.
   */
  boolean validateServerPanel()
  {
    try
    {
      LdapSupport support = getAppliance().getLdapSupport();
      
      JTextFieldIPAddress priIp = m_view.getPrimaryIpTextField();
      JTextFieldIPAddress secIp = m_view.getSecondaryIpTextField();
      if(!priIp.isDataValid() || !secIp.isDataValid())
      {
        return false;
      }
      
      JTextField pri = m_view.getPrimaryPortTextField();
      String fieldResourceKeyName = support.getFieldResourceKey("LDAP_PRI_SERVER_PORT");
      AmpController.validateIntProperty(pri, 
                                        getAmpController().getResource(fieldResourceKeyName), 
                                        1, 65535); 
    
      // validate secondary
      if(secIp.getText().trim().length() > 0)
      {
        JTextField sec = m_view.getSecondaryPortTextField();
        fieldResourceKeyName = support.getFieldResourceKey("LDAP_SEC_SERVER_PORT");
        AmpController.validateIntProperty(sec, 
                                          getAmpController().getResource(fieldResourceKeyName), 
                                          1, 65535); 
      }
      else
      {
        m_view.getSecondaryPortTextField().setText("");
      }
      
    }
    catch (ExceptionInvalidArgument e)
    {
      String msg = e.getMessage();
      // An exception with an empty message fails validation without showing a dialog.
      if (msg.length() != 0)
        Message.show(getAmpController().getMainFrame(), msg);
      return false;
    }
    return true;
  }

  /**
   * The search DN is optional, but when present it must parse as name=value pairs, and a password
   * within the maximum length is then required. For example, "ou=staff,o=corp" yields two pairs,
   * while "ou=staff,o" fails on the empty value. The search base is required and is parsed the
   * same way.
   */
  boolean validateSearchPanel()
  {
    AmpController controller = getAmpController();
    Appliance appliance = controller.getAppliance();
    LdapSupport support = appliance.getLdapSupport();

    try
    {
      JTextField field = m_view.getSearchDnTextField();
      String fieldKeyName = support.getFieldResourceKey("LDAP_SEARCH_DN");
      if (field.getText().trim().length() > 0)
      {
        validateNameValuePairs(controller, field, fieldKeyName, ',', ';', '+');
        fieldKeyName = support.getFieldResourceKey("LDAP_SEARCH_PASSWORD");
        JPasswordField fieldPasswd = m_view.getSearchPasswordTextField();
        validatePasswd(controller, fieldPasswd, fieldKeyName);
        int maxFieldSize = support.getMaxFieldLength();
        validateMaxFieldLength(controller, fieldPasswd, fieldKeyName, maxFieldSize);
      }
      field = m_view.getSearchBaseTextField();
      fieldKeyName = support.getFieldResourceKey("LDAP_SEARCH_BASE");
      validateFieldNotEmpty(controller, field, fieldKeyName);
      validateNameValuePairs(controller, field, fieldKeyName, ',', ';', '+');

      field = m_view.getUidMaskTextField();
      fieldKeyName = support.getFieldResourceKey("LDAP_SEARCH_UID");
      validateFieldNotEmpty(controller, field, fieldKeyName);
      // The UID mask uses '#' as its only separator, so a comma belongs to the value. For example,
      // "a=b,c=d" fails at the second '=' with a missing-delimiter error.
      validateNameValuePairs(controller, field, fieldKeyName, '#', '#', '#');

    }
    catch (BadFieldValueException ex)
    {
      showFailedValidationMessage(ex);
      return false;
    }
    return true;
  }

  /**
   * Checks only fields that are editable, so fields that setActiveFields disabled for the current
   * query modes are skipped. The access-control field only has to be non-empty.
   */
  boolean validateQueryPanel()
  {
    AmpController controller = getAmpController();
    Appliance appliance = getAppliance();
    LdapSupport support = appliance.getLdapSupport();

    try
    {
      JTextField field = m_view.getGroupContainerTextField();
      if (field.isEditable())
      {
        String fieldKeyName = support.getFieldResourceKey("LDAP_GROUP_CONTAINER");
        validateFieldNotEmpty(controller, field, fieldKeyName);
        int maxFieldSize = support.getMaxFieldLength();
        validateMaxFieldLength(controller, field, fieldKeyName, maxFieldSize);
      }

      field = m_view.getGroupMaskTextField();
      if (field.isEditable())
      {
        String fieldKeyName = support.getFieldResourceKey("LDAP_GROUP_MASK");
        validateFieldNotEmpty(controller, field, fieldKeyName);
        int maxFieldSize = support.getMaxFieldLength();
        validateMaxFieldLength(controller, field, fieldKeyName, maxFieldSize);
        validateNameValuePairs(controller, field, fieldKeyName, '#', '#', '#');
      }

      field = m_view.getTargetMaskTextField();
      if (field.isEditable())
      {
        String fieldKeyName = support.getFieldResourceKey("LDAP_TARGET_MASK");
        validateFieldNotEmpty(controller, field, fieldKeyName);
        int maxFieldSize = support.getMaxFieldLength();
        validateMaxFieldLength(controller, field, fieldKeyName, maxFieldSize);
        validateNameValuePairs(controller, field, fieldKeyName, '#', '#', '#');
      }

      field = m_view.getAccessControlTextField();
      if (field.isEditable())
      {
        String fieldKeyName = support.getFieldResourceKey("LDAP_ACCESS_CONTROL");
        validateFieldNotEmpty(controller, field, fieldKeyName);
      }

    }
    catch (BadFieldValueException ex)
    {
      showFailedValidationMessage(ex);
      return false;
    }

    return true;
  }

  /**
   * Throws when the search DN is non-blank and the trimmed password is empty; the message names
   * the field through its resource key.
   */
  public void validatePasswd(AmpController controller, JPasswordField field, String fieldKeyName)
      throws BadFieldValueException
  {
    // If we have a Search DN entered we need a search password!
    JTextField fieldDN = m_view.getSearchDnTextField();

    Appliance appliance = getAppliance();
    LdapSupport support = appliance.getLdapSupport();
    if (fieldDN.getText().toString().trim().length() > 0)
    {
      String value = new String(field.getPassword()).trim();

      if (value == null || value.length() == 0)
      {

        String errorMsgPattern = controller.getResource("JPanelAuthSettings_invalid_field", null) + controller.getResource("JPanelAuthSettings_invalid_password", null);
        String attStr = controller.getResource(fieldKeyName);
        String errorMsg = MessageFormat.format(errorMsgPattern, attStr);
        String errorMsgForTrace = "Validation Failed: missing password.";
        throw new BadFieldValueException(field, errorMsgForTrace, errorMsg);

      }
    }

  }

  /**
   * Every parsed pair must have a non-empty name and value. An empty input parses to one empty
   * pair and fails, which is why callers check for empty fields first or skip blank input.
   */
  public static void validateNameValuePairs(AmpController controller, JTextField field, String fieldKeyName, char sepChar, char altSepChar,
                                            char altSepChar2) throws BadFieldValueException
  {
    ArrayList nameValuePairs = parseNameValuePairStrings(controller, fieldKeyName, field, field.getText().toString().trim(), sepChar, altSepChar,
                                                         altSepChar2);

    for (int i = 0; i < nameValuePairs.size(); i++)
    {
      String errorMsgPattern = null;
      NameValue nvp = (NameValue) nameValuePairs.get(i);
      String errorMsgForTrace = "Validation failed for name/value pair: " + nvp + ").";
      String attStr = controller.getResource(fieldKeyName);
      Object args[] = { attStr };

      if (nvp.getName().length() == 0 || ((String) nvp.getValue()).length() == 0)
      {
        errorMsgPattern = controller.getResource("JPanelAuthSettings_invalid_field") + controller.getResource("JPanelAuthSettings_name_value_error1");
        errorMsgForTrace = "Missing = in name value pair: " + nvp + ".";
      }

      if (errorMsgPattern != null)
      {
        String errorMsg = MessageFormat.format(errorMsgPattern, args);
        throw new BadFieldValueException(field, errorMsgForTrace, errorMsg);
      }

    }
    return;
  }

  /**
   * Single pass over value, splitting it into pairs at any of the three separator characters.
   * Quoted text, including the quote marks, is copied as is. A backslash copies itself and the
   * next character. For example, "cn=a\,b,o=x" gives the pairs (cn, a\,b) and (o, x).
   */
  public static ArrayList parseNameValuePairStrings(AmpController controller, String fieldKeyName, JTextField parent, String value, char sepChar,
                                                    char altSepChar, char altSepChar2) throws BadFieldValueException
  {
    ArrayList nameValuePairs = new ArrayList();
    StringBuffer nameStr = new StringBuffer();
    StringBuffer valStr = new StringBuffer();
    boolean inQuote = false;
    boolean doingName = true;
    int quotePos = 0;

    for (int pos = 0; pos < value.length(); pos++)
    {
      StringBuffer dest = doingName ? nameStr : valStr;
      char achar = value.charAt(pos);
      if (achar == '"')
      {
        inQuote = !inQuote;
        // Records where the quote opened so that an unterminated quote can place the caret there;
        // the position resets to 0 when the quote closes.
        quotePos = inQuote ? pos : 0;
        dest.append(achar);
        continue;
      }
      else if (inQuote)
      {
        dest.append(achar);
        continue;
      }
      else if (achar == '\\' && (pos + 1) < value.length())
      {
        dest.append(achar);
        dest.append(value.charAt(++pos));
        continue;
      }
      else if (achar == sepChar || achar == altSepChar || achar == altSepChar2)
      {
        // A pair is added even when both parts are empty. For example, "a=b,,c=d" produces an
        // empty middle pair, which validateNameValuePairs rejects.
        nameValuePairs.add(new NameValue(nameStr.toString(), valStr.toString()));
        nameStr.setLength(0);
        valStr.setLength(0);
        doingName = true;
        continue;
      }
      else if (achar == '=')
      {
        // A second '=' inside a value means a separator is missing, and the error records the
        // position of that '='.
        if (dest == valStr)
        {
          String errorMsgPattern = controller.getResource("JPanelAuthSettings_invalid_field")
                                   + controller.getResource("JPanelAuthSettings_need_delimiter");
          String attStr = controller.getResource(fieldKeyName);
          Object args[] = { attStr, "" + sepChar };
          String errorMsgForTrace = "Missing separator in name value pair: " + nameStr.toString() + ".";
          String errorMsg = MessageFormat.format(errorMsgPattern, args);
          throw new BadFieldValueException(parent, pos, errorMsgForTrace, errorMsg);
        }
        // dest can only be nameStr here, so doingName becomes false and the following characters
        // go into the value.
        doingName = dest == valStr;
        continue;
      }
      else
      {
        dest.append(achar);
      }
    }
    // An unclosed quote is reported at its opening position.
    if (inQuote)
    {
      String errorMsgPattern = controller.getResource("JPanelAuthSettings_invalid_field") + controller.getResource("JPanelAuthSettings_ldap_syntax_error");
      String attStr = controller.getResource(fieldKeyName);
      Object args[] = { attStr, "" + sepChar };
      String errorMsgForTrace = "Missing separator in name value pair: " + nameStr.toString() + ".";
      String errorMsg = MessageFormat.format(errorMsgPattern, args);
      throw new BadFieldValueException(parent, quotePos, errorMsgForTrace, errorMsg);
    }
    // The text after the last separator always forms the final pair, even when it is empty.
    nameValuePairs.add(new NameValue(nameStr.toString(), valStr.toString()));
    return nameValuePairs;
  }

  /**
   * Leading and trailing spaces are trimmed before the length check. The message is formatted with
   * the field label and the limit.
   */
  public static void validateMaxFieldLength(AmpController controller, JTextField field, String fieldKeyName, int maxFieldSize)
      throws BadFieldValueException
  {
    if (field.getText().toString().trim().length() > maxFieldSize)
    {
      String errorMsgPattern = controller.getResource("JPanelAuthSettings_invalid_field")
                               + controller.getResource("JPanelAuthSettings_value_is_too_long");
      String attStr = controller.getResource(fieldKeyName);
      String errorMsg = MessageFormat.format(errorMsgPattern, attStr, maxFieldSize + "");
      String errorMsgForTrace = "Validation Failed: Max length of " + maxFieldSize + " exceeded for (" + attStr + ")";
      throw new BadFieldValueException(field, errorMsgForTrace, errorMsg);
    }
  }

  /**
   * Text that is only whitespace counts as empty.
   */
  public static void validateFieldNotEmpty(AmpController controller, JTextField field, String fieldKeyName)
      throws BadFieldValueException
  {
    if (field.getText().toString().trim().length() == 0)
    {
      String errorMsgPattern = controller.getResource("JPanelAuthSettings_invalid_field")
                               + controller.getResource("JPanelAuthSettings_need_name_value_pair");
      String attStr = controller.getResource(fieldKeyName);
      String errorMsg = MessageFormat.format(errorMsgPattern, attStr);
      String errorMsgForTrace = "Validation Failed: Missing field value for (" + attStr + ")";
      throw new BadFieldValueException(field, errorMsgForTrace, errorMsg);
    }
  }

  /**
   * Focuses the failing component and moves the caret to the error index only when that index is
   * shorter than the text. For example, index 5 on a 3-character field leaves the caret alone.
   * Without a localized message, a generic bad-value text is shown instead.
   */
  protected void showFailedValidationMessage(BadFieldValueException exception)
  {
    JComponent component = exception.getComponent();
    String message = null;
    if (component != null)
    {
      component.requestFocusInWindow();
      if (component instanceof JTextField)
      {
        int pos = exception.getLocationIndex();
        JTextField field = (JTextField) exception.getComponent();
        if (pos < field.getText().length())
        {
          field.setCaretPosition(pos);
        }
      }
    }
    if (exception.isLocalized())
    {
      message = exception.getLocalizedMessage();
    }
    if (message == null || message.length() == 0)
    {
      message = getAmpController().getResource("JPanelAuthSettings_badvalue");
    }
    Message.show(getAmpController().getMainFrame(), message);
  }

	/**
	 * Returns LdapSupport as the AuthSupport that setErrorFieldFocus uses to look up field
	 * resource keys.
	 */
	public AuthSupport getAuthSupport() {
		return getAppliance().getLdapSupport();
	}

	/**
	 * A missing value counts as true, so syntax is validated unless the flag is explicitly false.
	 * Each call writes an info trace.
	 */
	private boolean isSyntaxValidated()
	{
		Boolean val = (Boolean)getAmpController().getAppliance().getValue("LDAP_SYNTAX_VALIDATION");
		
		Trace.logInfo("LdapController", "isSyntaxValidated returning " + val);
		
		return val == null || val.booleanValue();
	}

	/**
	 * Stores the flag as a Boolean constant in the appliance, where isSyntaxValidated reads it
	 * back.
	 */
	private void setSyntaxValidated(boolean val)
	{
		Appliance app = getAmpController().getAppliance();
		Boolean obj = (Boolean)app.setValue("LDAP_SYNTAX_VALIDATION", val ? Boolean.TRUE : Boolean.FALSE);
	}    

	public void setAllwaysOn(boolean allwaysOn) 
	{
	  m_allwaysOn = allwaysOn;
	}
}
