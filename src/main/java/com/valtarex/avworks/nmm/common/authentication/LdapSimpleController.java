/*
 * Drives the LDAP options panel of the authentication settings by copying five LDAP text
 * properties and a schema-extensions flag from the appliance into the view, and the schema choice
 * back again. The constructor wires the two schema radio buttons, the document listeners and field
 * mappings for the text fields, and listeners for three appliance properties. updateViewsImpl and
 * propertyChange push model values into the panel, and actionPerformed writes the schema choice
 * back. setActiveFields decides which controls are usable, based on the shared
 * MethodSelectionController and the selected schema. A MethodSelectionController must be set
 * before any path reaches setActiveFields or validateInputFields, because both call it directly.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.authentication.components.LdapSimpleOptionsPanel;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LdapSimpleController extends PanelController implements
    AuthMethodController, PropertyChangeListener, ActionListener
{
    /**
     * Serves both as the prefix of this panel's resource keys and as the trace category when
     * logging errors.
     */
    public static final String CNAME = "JPanelAuthSettings";
    
    protected LdapSimpleOptionsPanel m_view;
    /**
     * Assigned through setMethodSelectionController and asked by setActiveFields and
     * validateInputFields whether LDAP is the chosen method.
     */
    protected MethodSelectionController m_methodSelectionController;
    protected boolean m_allwaysOn;
    
    /**
     * The same object handed to the superclass, kept with its concrete type so setIsEnabled can
     * reach its amp controller and its modified flag.
     */
    protected AuthSettingsPanelController m_parent;
    
    /** 
     * Constructor for LdapSimpleController.
     */
    public LdapSimpleController(AuthSettingsPanelController parent)
    {
        super(parent, null);
        m_parent = parent;
        m_view = new LdapSimpleOptionsPanel(this);
        
        Appliance appliance = getAppliance();
        // The group makes the standard and extended buttons mutually exclusive, so the selection
        // state read in actionPerformed and setActiveFields always names exactly one schema once
        // either has been selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_view.getStandardButton());
        buttonGroup.add(m_view.getExtendedButton());
        
        m_view.getStandardButton().addActionListener(this);
        m_view.getExtendedButton().addActionListener(this);        
        // Appliances without schema extensions get the standard schema preselected and the schema
        // choice turned off in the view, which leaves the group fields eligible for editing in
        // setActiveFields.
        if (!appliance.isFeatureSupported("LDAPSchemaExtensions")) {            
            m_view.getStandardButton().setSelected(true);
            m_view.setSchemaVisibility(false);
        }
        else {
            m_view.setSchemaVisibility(true);
        }
    
        // Each listener ties a text field to its appliance property name; the same five names are
        // used for the field mappings, updatePanel and propertyChange, so a new field has to be
        // added to all of these lists.
        addDocumentListener(
            m_view.getAppDomainName(), "LDAP_APP_DN");
        addDocumentListener(
            m_view.getRootDomainName(), "LDAP_ROOT_DN");
        addDocumentListener(
            m_view.getGroupContainer(), "LDAP_GROUP_CONTAINER");
        addDocumentListener(
            m_view.getGroupContainerDN(), "LDAP_GROUP_CONTAINER_DN");
        addDocumentListener(
            m_view.getAccessCtrlAttr(), "LDAP_ACCESS_CONTROL");

        addFieldMapping("LDAP_APP_DN", m_view.getAppDomainName());
        addFieldMapping("LDAP_ROOT_DN", m_view.getRootDomainName());
        addFieldMapping("LDAP_GROUP_CONTAINER", m_view.getGroupContainer());
        addFieldMapping("LDAP_GROUP_CONTAINER_DN", m_view.getGroupContainerDN());
        addFieldMapping("LDAP_ACCESS_CONTROL", m_view.getAccessCtrlAttr());
        
        // These three registrations are the ones made here; propertyChange handles the enable flag
        // and the licence by name and checks any other name against the schema and text property
        // list.
        appliance.addPropertyChangeListener("LDAP_METHOD_PRIORITY", this);
        appliance.addPropertyChangeListener("LDAP_METHOD_IS_ENABLED", this);
        appliance.addPropertyChangeListener("LDAP_AUTH_LICENSED", this);                
    }
    
    public JPanel getOptionsPanel() { return m_view; }    
    
    /**
     * Returned as an unresolved key, unlike getUsePrompt, which turns its key into text through
     * the amp controller.
     */
    public String getShortNameKey()
    {
        // resource key used for the adjacent combo box
        return CNAME + "_ENUM_Ldap"; //$NON-NLS-1$
    }

    public String getUsePrompt()
    {
        // resource key used for the left adjacent control of the options 
        // panel
        return getAmpController().getResource(CNAME + "_UseLDAP"); //$NON-NLS-1$
    }

    /**
     * This method is used only for the LDAP method
     * @param ldapPriority
     */
    public void priorityChanged(int ldapPriority)
    {
        setActiveFields();
    }
    
    /**
     * Both buttons write the same SCHEMA_EXTENSIONS flag. The standard button stores the negation
     * of its own selection, and the extended button stores its selection as is, so the stored
     * value is true exactly when extended is chosen. For example, clicking standard makes standard
     * true, so false is stored and the group fields become active again.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        Appliance appliance = getAppliance();
        appliance.getLdapSupport();
        
        // The panel is flagged modified on every action, whether or not the stored value actually
        // changed.
        boolean modified = true;
        if(o == this.m_view.getStandardButton()) {
            boolean standard = m_view.getStandardButton().isSelected();
            Boolean value = Boolean.valueOf(!standard);            
            appliance.setAmpValue("SCHEMA_EXTENSIONS", value);
            updateSchemaExtensions(!standard);
        } else if (o == this.m_view.getExtendedButton()) {
            boolean extended = m_view.getExtendedButton().isSelected();
            Boolean value = Boolean.valueOf(extended);
            appliance.setAmpValue("SCHEMA_EXTENSIONS", value);
            updateSchemaExtensions(extended);
        }
        getAmpPanelController().setIsModified(modified);
    }

    /**
     * Fields are refreshed first, so that setActiveFields, which runs last, sees the schema button
     * that updatePanel has just selected. In between, the syntax-validation preference is loaded
     * from the per-appliance property store by appliance id, with a default of true, and cached in
     * the appliance for applyValues.
     */
    public void updateViewsImpl()
    {
        Appliance appliance = getAppliance();
        LdapSupport ldapSupport = appliance.getLdapSupport();
        updatePanel(appliance, ldapSupport);
        /*
         * Get the users preference for LDAP syntax checking.
         */
        
        ApplianceInfo info = getAmpController().getApplianceInfo();
        try {
            setSyntaxValidated(
                AppliancePropertiesDb.getBooleanValue(info.getID(), 
                    "LDAP_SYNTAX_VALIDATION", true));
        } catch (ExceptionRequestFailed e) {
            // A store failure is logged and validation falls back to on, so the panel still opens.
            Trace.logError(CNAME, "Exception getting LDAP_SYNTAX_VALIDATION from database for appliance id " 
                    + info.getID(), e);
            setSyntaxValidated(true);
        }
        setActiveFields();
    }
    
    /**
     * Copies the five text properties into their fields by position and selects the schema button
     * from SCHEMA_EXTENSIONS. Calling setSelected on a radio button does not fire an ActionEvent,
     * so this refresh does not loop back into actionPerformed.
     */
    protected void updatePanel(Appliance appliance, LdapSupport ldapSupport)
    {
        Object[] props = {"LDAP_APP_DN", "LDAP_ROOT_DN", "LDAP_GROUP_CONTAINER", "LDAP_GROUP_CONTAINER_DN", "LDAP_ACCESS_CONTROL"};
        JTextField[] fields = {
            m_view.getAppDomainName(), 
            m_view.getRootDomainName(),
            m_view.getGroupContainer(), 
            m_view.getGroupContainerDN(), 
            m_view.getAccessCtrlAttr()};
        
        updateTextFields(appliance, fields, props);

        Boolean value = (Boolean)appliance.getValue("SCHEMA_EXTENSIONS");
        // A missing flag counts as the standard schema.
        boolean extensions = value != null && value.booleanValue();
        (extensions ? m_view.getExtendedButton() : m_view.getStandardButton()).setSelected(true);
    }
    
    public void setMethodSelectionController(MethodSelectionController controller)
    {
        m_methodSelectionController = controller;                
    }

    
    /**
     * Convenience method used to update text fields.
     * 
     * @param appliance
     *            The panels appliance instance.
     * @param fields
     *            The fields to be updated.
     * @param props
     *            The properties to get values for.
     */
    public void updateTextFields(Appliance appliance, JTextField[] fields,
            Object[] props)
    {
        for (int i = 0; i < props.length; i++)
        {
            String value = appliance.getStringValue(props[i]);
            fields[i].setText(value);
        }
    }

    /**
     * Applies one state to every button; an empty array changes nothing.
     */
    public void setEnabledState(JRadioButton[] button, boolean state)
    {
        for (int i = 0; i < button.length; i++)
        {
            button[i].setEnabled(state);
        }
    }
 
    /**
     * The argument is not used; the state is recomputed from the button the group currently has
     * selected.
     */
    protected void updateSchemaExtensions(boolean schemaExtensions)
    {
        setActiveFields();
    }
    
    /**
     * Determines the active state of the authentication fields based on
     * whether this method is selected and which schema is chosen.
     */      
    protected void setActiveFields()
    {
        boolean methodSelected = m_methodSelectionController.getIsSelected(this);
        boolean extendedSchema = m_view.getExtendedButton().isSelected();

        //Enable the buttons if this method is selected
        m_view.getExtendedButton().setEnabled(methodSelected);
        m_view.getStandardButton().setEnabled(methodSelected);
            
        //Always enable the Domain Name fields if this method is selected
        m_view.getAppDomainName().setEnabled(methodSelected);
        m_view.getAppDomainName().setEditable(methodSelected);
        m_view.getRootDomainName().setEnabled(methodSelected);
        m_view.getRootDomainName().setEditable(methodSelected);
        
        //The group fields are only active for the standard schema
        JTextField[] fields = {
            m_view.getGroupContainer(),
            m_view.getGroupContainerDN(),
            m_view.getAccessCtrlAttr()};
        for (int i = 0; i < fields.length; i++)
        {
            fields[i].setEnabled(!extendedSchema && methodSelected);
            fields[i].setEditable(!extendedSchema && methodSelected);
        }        
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.authentication.AuthMethodController#applyValues(com.valtarex.avworks.nmm.common.model.ApplianceRequest)
     */
    public boolean applyValues(ApplianceRequest request)
        throws BadFieldValueException, Exception
    {
        getAppliance().getLdapSupport().applyValues(request);
        
        /*
         * Set the users preference for LDAP syntax checking.
         */
        ApplianceInfo info = getAmpController().getApplianceInfo();
        // Reads the value cached in the appliance by setSyntaxValidated during updateViewsImpl.
        AppliancePropertiesDb.setValue(info.getID(), "LDAP_SYNTAX_VALIDATION", isSyntaxValidated());
        return true;
    }

    public String setErrorFieldFocus(Object fieldObject)
    {
        // Focuses the field mapped to the object and returns the LDAP support's resource key for
        // that object.
        setFocusOnField(fieldObject);
        return getAuthSupport().getFieldResourceKey(fieldObject);
    }

    /** 
     * <p>Updates all the views associated with this panel if it's model
     * object changes. If the LDAP support becomes enabled, its options
     * tab is selected.</p>
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {        
        // Events are ignored until the panel leaves its UNINITIALIZED state. Any exception is
        // logged and swallowed, so it does not propagate to the code that fired the event.
        try
        {
            // UNINITIALIZED is the panel's opening state
            if (getAmpPanelController().getPanelState() != InterfaceAmpPanelController.UNINITIALIZED)
            {
                Appliance appliance = getAmpController().getAppliance();
                LdapSupport ldapSupport = appliance.getLdapSupport();
                String propertyName = evt.getPropertyName();
                if (propertyName.equalsIgnoreCase("LDAP_METHOD_IS_ENABLED"))
                {
                    setActiveFields();
                    // Changing the enable flag recomputes which fields are active and marks the
                    // panel modified; when LDAP is now enabled, the parent is asked to bring the
                    // LDAP options tab forward.
                    getAmpPanelController().setIsModified(true);
                    if (ldapSupport.getIsEnabled())
                    {
                        ((AuthSettingsPanelController)m_ampPanelController).selectOptionsTabFor(this);
                    }
                }
                else if (propertyName.equalsIgnoreCase("LDAP_AUTH_LICENSED"))
                {
                    // A licence change makes the panel reload its data rather than patch single
                    // fields.
                    getAmpPanelController().setReloadData(); 
                }
                else
                {
                    String[] properties = { "SCHEMA_EXTENSIONS", "LDAP_APP_DN",
                        "LDAP_ROOT_DN", "LDAP_GROUP_CONTAINER",
                        "LDAP_GROUP_CONTAINER_DN", "LDAP_ACCESS_CONTROL" };
                
                    for (int i = 0; i < properties.length; i++)
                    {
                        // Names are matched case-insensitively and are all distinct, so at most
                        // one matches and updatePanel runs at most once per event; unmatched names
                        // are ignored.
                        if (properties[i].equalsIgnoreCase(propertyName))
                        {
                            updatePanel(appliance, ldapSupport);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Trace.logError("Auth Panel", "Failed to update on property change event.", e);
        }
    }
    
    public boolean validateInputFields()
    {
        boolean isValid = true;
        LdapSupport ldapSupport = getAppliance().getLdapSupport();
        // Contents are checked only when LDAP is licensed and its checkbox is selected; otherwise
        // the panel passes whatever the fields hold.
        if (ldapSupport.getIsLicensed() && m_methodSelectionController.getIsSelected(this))
        {
            isValid = validatePanel();
        }
        return isValid;
    }

    /**
     * Fields are checked in order and checking stops at the first failure; only editable fields
     * are checked, so fields turned off by setActiveFields are skipped. The domain-name fields use
     * their own isDataValid and return false without this method showing anything. Text fields go
     * through LdapController, whose BadFieldValueException is caught below. For example, an empty
     * group container with the standard schema throws from validateFieldNotEmpty, so its message
     * is shown and the method returns false.
     */
    boolean validatePanel() {
        try {
            LdapSupport ldapSupport = getAppliance().getLdapSupport();
            JTextField field = m_view.getAppDomainName();
            String fieldKey = ldapSupport.getFieldResourceKey("LDAP_APP_DN");
            
            if (field.isEditable())
            {
                if (!((JTextFieldIPAddress) field).isDataValid())     
                    return false;
            }
            
            field = m_view.getRootDomainName();
            fieldKey = ldapSupport.getFieldResourceKey("LDAP_ROOT_DN");
            
            if (field.isEditable())
            {
                if (!((JTextFieldIPAddress) field).isDataValid())
                    return false;
            }

            field = m_view.getGroupContainer();
            fieldKey = ldapSupport.getFieldResourceKey("LDAP_GROUP_CONTAINER");
            
            if (field.isEditable())
            {
                LdapController.validateFieldNotEmpty(getAmpController(), field, fieldKey);
                LdapController.validateMaxFieldLength(getAmpController(), field, fieldKey, ldapSupport.getMaxFieldLength());
            }

            // The group container DN is validated only if it contains some data
            field = m_view.getGroupContainerDN();
            fieldKey = ldapSupport.getFieldResourceKey("LDAP_GROUP_CONTAINER_DN");            
            // An empty or whitespace-only group container DN is accepted because of the trim.
            if (field.isEditable() && field.getText().trim().length() > 0)
            {            
                if (!((JTextFieldIPAddress) field).isDataValid())
                    return false;
            }

            
                                
            field = m_view.getAccessCtrlAttr();
            fieldKey = ldapSupport.getFieldResourceKey("LDAP_ACCESS_CONTROL");
            
            if (field.isEditable())
            {
                LdapController.validateFieldNotEmpty(getAmpController(), field, fieldKey);
                LdapController.validateMaxFieldLength(getAmpController(), field, fieldKey, ldapSupport.getMaxFieldLength());
            }        
        }
        catch (BadFieldValueException e)
        {                
            String message = e.getLocalizedMessage();
            // An empty message suppresses the dialog, but the result is still false.
            if (message.length() != 0)
                Message.show(getAmpController().getMainFrame(), message);
            return false;
        }    
        return true;
    }
    
    /**
     * Puts the focus on the invalid field and shows the error dialog.
     * @param e
     */    
    protected void showFailedValidationMessage(BadFieldValueException e)
    {
        JComponent comp = e.getComponent();
        String message = null;

        if (comp != null)
        {
            comp.requestFocusInWindow();
            if (comp instanceof JTextField)
            {
                int idx = e.getLocationIndex();
                JTextField textField = (JTextField) e.getComponent();
                if (idx < textField.getText().length())
                    textField.setCaretPosition(idx);
            }
        }

        if (e.isLocalized())
            message = e.getLocalizedMessage();

        if (message == null || message.length() == 0)
            message = getAmpController().getResource(CNAME + "_badvalue");

        Message.show(getAmpController().getMainFrame(), message);
    }

    public AuthSupport getAuthSupport()
    {
    	return getAppliance().getLdapSupport();
    }
    
    /**
     * Only an explicit FALSE turns syntax checking off; a missing value means it is on.
     */
    private boolean isSyntaxValidated()
    {
        Appliance appliance = getAmpController().getAppliance();
        // Get the users preference for LDAP syntax checking.
        Boolean isValidated = (Boolean) appliance.getValue("LDAP_SYNTAX_VALIDATION"); 
        Trace.logInfo("LdapController", "isSyntaxValidated returning " + isValidated);
        if (isValidated != null && !isValidated.booleanValue()) 
            return false;
        else 
            return true;        
    }
    
    /**
     * Caches the preference as an appliance value so isSyntaxValidated can read it back when
     * applyValues saves it.
     */
    private void setSyntaxValidated(boolean value)
    {
        Appliance appliance = getAmpController().getAppliance();
        // Store the users preference for LDAP syntax checking.
        Boolean isValidated = value ? Boolean.TRUE : Boolean.FALSE;
        isValidated = (Boolean) appliance.setValue("LDAP_SYNTAX_VALIDATION", isValidated);            
    }

    public void setAllwaysOn(boolean allwaysOn)
    {
        m_allwaysOn = allwaysOn;
    }
    
    /**
     * Writes through the parent's appliance with setAmpValue, and marks the parent modified only
     * when that call returns true.
     */
    public void setIsEnabled(boolean isEnabled)
    {
        boolean modified = m_parent.getAmpController().getAppliance().setAmpValue("LDAP_METHOD_IS_ENABLED", isEnabled ? Boolean.TRUE : Boolean.FALSE);
        if (modified)
            m_parent.setIsModified(true);
    }
    
    /**
     * Reports the LDAP support's enabled flag, not the checkbox state.
     */
    public boolean getIsEnabled()
    {
        return getAuthSupport().getIsEnabled();
    }
}
