/*
 * Controller for the option of using no authentication. It has no options panel and nothing to
 * validate, and its always-on flag starts false. Resource keys for the selector come from fixed
 * names, and applying values and field-key lookups go to the appliance's no-auth support.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;

import javax.swing.JPanel;

public class NoAuthController extends PanelController implements AuthMethodController
{
    protected MethodSelectionController m_methodSelectionController;
    protected boolean m_allwaysOn;
    
    public NoAuthController(AuthSettingsPanelController parent)
    {
        super(parent, null);
        // Starts false, unlike local authentication, which takes its default from branding.
        m_allwaysOn = false;
    }

    /**
     * Returned as an unresolved key, while getUsePrompt resolves its key to text.
     */
    public String getShortNameKey()
    {
        // resource key used for the adjacent combo box
        return "JPanelAuthSettings_ENUM_None"; //$NON-NLS-1$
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
        // resource key used for the left adjacent control
        return getAmpController().getResource("JPanelAuthSettings_UseNone"); //$NON-NLS-1$
    }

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
        getAppliance().getNoAuthSupport().applyValues(request);
        return true;
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.authentication.AuthMethodController#setErrorFieldFocus(java.lang.Object)
     */
    public String setErrorFieldFocus(Object fieldObject)
    {
        // Focuses the field mapped to the object and returns the no-auth support's resource key
        // for that object.
        setFocusOnField(fieldObject);
        return getAuthSupport().getFieldResourceKey(fieldObject);
    }

    public AuthSupport getAuthSupport()
    {
        return getAppliance().getNoAuthSupport();
    }

    public void setAllwaysOn(boolean allwaysOn)
    {
        m_allwaysOn = allwaysOn;
    }
}
