/*
 * Controller for local authentication, which has no options panel and nothing to validate. It
 * supplies resource keys for its entry in the method selector, and hands applying values and
 * field-key lookups to the appliance's local auth support. Its always-on flag comes from branding
 * and defaults to true.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.services.AVWorksBranding;

import javax.swing.JPanel;

public class LocalAuthController extends PanelController implements AuthMethodController
{
    protected MethodSelectionController m_methodSelectionController;
    protected boolean m_allwaysOn;
    
    public LocalAuthController(AuthSettingsPanelController parent)
    {
        super(parent, null);
        
        // The default of true applies when the branding setting is absent;
        // PrioritizedLdapSelectionController also sets this flag to true for local authentication.
        m_allwaysOn = AVWorksBranding.getBoolean("localAuthAlwaysOn", true);
    }

    /**
     * Returned as an unresolved key, while getUsePrompt resolves its key to text.
     */
    public String getShortNameKey()
    {
        // The resource key for the combo box
        return "JPanelAuthSettings_ENUM_Local"; //$NON-NLS-1$
    }

    @Override
    public boolean validateInputFields()
    {
        return true;
    }

    /**
     * There is no options view for this method, so null is returned.
     */
    public JPanel getOptionsPanel() { return null; }
    
    public String getUsePrompt()
    {
        // The resource key for the left adjacent control
        return getAmpController().getResource("JPanelAuthSettings_UseLocal"); //$NON-NLS-1$
    }

    /**
     * Nothing on screen depends on the model, so there is nothing to refresh.
     */
    public void updateViewsImpl() {}
    
    /**
     * @see com.valtarex.avworks.nmm.common.authentication.AuthMethodController#setMethodSelectionController(com.valtarex.avworks.nmm.common.authentication.MethodSelectionController)
     */
    public void setMethodSelectionController(MethodSelectionController controller)
    {
        m_methodSelectionController = controller;
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.authentication.AuthMethodController#applyValues(com.valtarex.avworks.nmm.common.model.ApplianceRequest)
     */
    public boolean applyValues(ApplianceRequest request)
        throws BadFieldValueException, Exception
    {
        getAppliance().getLocalAuthSupport().applyValues(request);
        return true;
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.authentication.AuthMethodController#setErrorFieldFocus(java.lang.Object)
     */
    public String setErrorFieldFocus(Object fieldObject)
    {
        // Focuses the field mapped to the object and returns the local auth support's resource key
        // for that object.
        setFocusOnField(fieldObject);
        return getAuthSupport().getFieldResourceKey(fieldObject);
    }

    public AuthSupport getAuthSupport()
    {
    	return getAppliance().getLocalAuthSupport();
    }

    public void setAllwaysOn(boolean allwaysOn)
    {
        m_allwaysOn = allwaysOn;
    }
}
