/*
 * Binds a RADIUS options panel to the appliance's RADIUS settings. Twelve text fields, six for the
 * primary server and six for the secondary, are tied to appliance property keys, and
 * updateViewsImpl copies the appliance values into them. validateInputFields checks the fields
 * before an apply, and applyValues then hands the request to the appliance's RadiusSupport.
 * Appliance change events for the secondary IP, the RADIUS enable flag and the license flag drive
 * field enabling, view refreshes and data reloads. The enable-flag branch of propertyChange calls
 * the method selection controller given through setMethodSelectionController.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.ValidationRules;
import com.valtarex.avworks.nmm.common.authentication.components.RadiusOptionsPanel;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class RadiusController extends PanelController implements AuthMethodController, PropertyChangeListener {
    public static final String CNAME = "RadiusOptionsPanel";
	protected RadiusOptionsPanel m_view = null;
    /**
     * Shared resource bundle, used here only for the prompt that getUsePrompt returns.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    public static final String TRACE_CTXT = "RadiusController";

    /**
     * Constructs a RadiusController for managing a RadiusOptionsPanel instance
     *
     * @param ampPanelController
     */
    public RadiusController(AuthSettingsPanelController ampPanelController) {
        super(ampPanelController, ampPanelController);

        // The view has to exist before the field setup below, because every mapping and listener
        // reads its text fields through m_view.
        m_view = new RadiusOptionsPanel(this);
         // Initialize the input fields
        m_view.getPrimaryIPTextField().setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED | JTextFieldIPAddress.NUMERIC_IP);
        // Unlike the primary field, the secondary IP field has no ADDRESS_REQUIRED style, so it
        // may be left blank; validateInputFields reads a blank secondary IP as meaning no
        // secondary server.
        m_view.getSecondaryIPTextField().setStyle(JTextFieldIPAddress.NUMERIC_IP);

        // Add mapping between object properties and input fields
        addFieldMapping("RADIUS_PRIMARY_IP", m_view.getPrimaryIPTextField());
        addFieldMapping("RADIUS_PRIMARY_SECRET", m_view.getPrimarySharedSecretTextField());
        addFieldMapping("RADIUS_PRIMARY_ACCESS_RIGHTS", m_view.getPrimaryAccessRightsTextField());
        addFieldMapping("RADIUS_PRIMARY_UDP_PORT", m_view.getPrimaryUDPPortTextField());
        addFieldMapping("RADIUS_PRIMARY_TIMEOUT", m_view.getPrimaryTimeoutTextField());
        addFieldMapping("RADIUS_PRIMARY_RETRY_COUNT", m_view.getPrimaryRetryCountTextField());
        addFieldMapping("RADIUS_SECONDARY_IP", m_view.getSecondaryIPTextField());
        addFieldMapping("RADIUS_SECONDARY_SECRET", m_view.getSecondarySharedSecretTextField());
        addFieldMapping("RADIUS_SECONDARY_ACCESS_RIGHTS", m_view.getSecondaryAccessRightsTextField());
        addFieldMapping("RADIUS_SECONDARY_UDP_PORT", m_view.getSecondaryUDPPortTextField());
        addFieldMapping("RADIUS_SECONDARY_TIMEOUT", m_view.getSecondaryTimeoutTextField());
        addFieldMapping("RADIUS_SECONDARY_RETRY_COUNT", m_view.getSecondaryRetryCountTextField());

        // Each field uses the same property key for its mapping and for its document listener. A
        // new field needs both, plus matching lines in updateViewsImpl and validateInputFields.
        addDocumentListener(m_view.getPrimaryIPTextField(), "RADIUS_PRIMARY_IP");
        addDocumentListener(m_view.getPrimarySharedSecretTextField(), "RADIUS_PRIMARY_SECRET");
        addDocumentListener(m_view.getPrimaryAccessRightsTextField(), "RADIUS_PRIMARY_ACCESS_RIGHTS");
        addDocumentListener(m_view.getPrimaryUDPPortTextField(), "RADIUS_PRIMARY_UDP_PORT");
        addDocumentListener(m_view.getPrimaryTimeoutTextField(), "RADIUS_PRIMARY_TIMEOUT");
        addDocumentListener(m_view.getPrimaryRetryCountTextField(), "RADIUS_PRIMARY_RETRY_COUNT");
        addDocumentListener(m_view.getSecondaryIPTextField(), "RADIUS_SECONDARY_IP");
        addDocumentListener(m_view.getSecondarySharedSecretTextField(), "RADIUS_SECONDARY_SECRET");
        addDocumentListener(m_view.getSecondaryAccessRightsTextField(), "RADIUS_SECONDARY_ACCESS_RIGHTS");
        addDocumentListener(m_view.getSecondaryUDPPortTextField(), "RADIUS_SECONDARY_UDP_PORT");
        addDocumentListener(m_view.getSecondaryTimeoutTextField(), "RADIUS_SECONDARY_TIMEOUT");
        addDocumentListener(m_view.getSecondaryRetryCountTextField(), "RADIUS_SECONDARY_RETRY_COUNT");

        // These three keys are exactly the ones that propertyChange tells apart; any other key it
        // receives is ignored.
        Appliance app = getAppliance();
        app.addPropertyChangeListener("RADIUS_SECONDARY_IP", this);
        app.addPropertyChangeListener("RADIUS_METHOD_IS_ENABLED", this);
        app.addPropertyChangeListener("RADIUS_AUTH_LICENSED", this);
    }

    /**
     * Returns a resource key, not display text.
     */
    public String getShortNameKey() {
        // return the resource key to use as the short name
        return "RadiusOptionsPanel_Radius";
    }

    /**
     * Returns true at once when RADIUS is disabled, so fields are not checked for an unused
     * method. The checks then run in order and stop at the first one that throws
     * BadFieldValueException. Limits: secret 8 to 24 characters, access rights 1 to 255, UDP port
     * 1 to 65535, timeout 1 to 60, retry count 1 to 10. For example, a port of "0" or "70000"
     * fails the port check.
     */
    public boolean validateInputFields() {
    	try {
            RadiusSupport rc = m_ampPanelController.getAmpController().getAppliance().getRadiusSupport();
            if(!getAuthSupport().getIsEnabled())
             return true;
            // An invalid IP field returns false here with no message, no focus change and no caret
            // move, unlike the exception path below.
            if (!m_view.getPrimaryIPTextField().isDataValid() || !m_view.getSecondaryIPTextField().isDataValid())
                return false;

            // validate primary server
            ValidationRules.stringLength(m_view.getPrimarySharedSecretTextField(), getAmpController()
                    .getResource(rc.getFieldResourceKey("RADIUS_PRIMARY_SECRET")), 8, 24);
            ValidationRules.intRange(m_view.getPrimaryAccessRightsTextField(), getAmpController().getResource(
                    rc.getFieldResourceKey("RADIUS_PRIMARY_ACCESS_RIGHTS")), 1, 255);
            ValidationRules.intRange(m_view.getPrimaryUDPPortTextField(), getAmpController().getResource(
                    rc.getFieldResourceKey("RADIUS_PRIMARY_UDP_PORT")), 1, 65535);
            ValidationRules.intRange(m_view.getPrimaryTimeoutTextField(), getAmpController().getResource(
                    rc.getFieldResourceKey("RADIUS_PRIMARY_TIMEOUT")), 1, 60);
            ValidationRules.intRange(m_view.getPrimaryRetryCountTextField(), getAmpController().getResource(
                    rc.getFieldResourceKey("RADIUS_PRIMARY_RETRY_COUNT")), 1, 10);

            // validate secondary, if necessary
            if (m_view.getSecondaryIPTextField().getText().trim().length() > 0) {
                // The secondary fields are checked only when the secondary IP has non-blank text
                // after trimming, so "   " counts as no secondary server.
                ValidationRules.stringLength(m_view.getSecondarySharedSecretTextField(), getAmpController().getResource(
                        rc.getFieldResourceKey("RADIUS_SECONDARY_SECRET")), 8, 24);
                ValidationRules.intRange(m_view.getSecondaryAccessRightsTextField(), getAmpController().getResource(
                        rc.getFieldResourceKey("RADIUS_SECONDARY_ACCESS_RIGHTS")), 1, 255);
                ValidationRules.intRange(m_view.getSecondaryUDPPortTextField(), getAmpController().getResource(
                        rc.getFieldResourceKey("RADIUS_SECONDARY_UDP_PORT")), 1, 65535);
                ValidationRules.intRange(m_view.getSecondaryTimeoutTextField(), getAmpController().getResource(
                        rc.getFieldResourceKey("RADIUS_SECONDARY_TIMEOUT")), 1, 60);
                ValidationRules.intRange(m_view.getSecondaryRetryCountTextField(), getAmpController().getResource(
                        rc.getFieldResourceKey("RADIUS_SECONDARY_RETRY_COUNT")), 1, 10);
            }

    	} catch (BadFieldValueException e) {
    		// An SNMP failure underneath the bad value also sets the panel's error status and is
    		// logged, before the user sees the dialog.
    		if (e.getCause() instanceof ExceptionSnmpRequestFailed) {
    			ExceptionSnmpRequestFailed cause = (ExceptionSnmpRequestFailed)e.getCause();
    			m_ampPanelController.setErrorStatus(cause.getErrorCode());
                m_ampPanelController.logError(cause.getMessage(), cause);
    		}
    		// clear the field label
    		m_ampPanelController.setErrorFieldLabel(null);
    		// set focus on the invalid field
    		setErrorFieldFocus(e.getBadFieldId());
            // The label was cleared before focusing so that a label left over from an earlier
            // failure cannot appear in this message. If it is still null now, the generic
            // apply-failed text is used.
            String message;
            if (m_ampPanelController.getErrorFieldLabel() != null) {
                String [] strArray = new String [] {m_ampPanelController.getErrorFieldLabel()};
                message = m_ampPanelController.getResource("RadiusOptionsPanel_Apply_Failed", strArray);
            } else
                message = m_ampPanelController.getResource("RadiusOptionsPanel_Generic_Apply_Failed");
            // set the caret position where the exception occurred
            if ((e.getComponent() instanceof JTextField) && (e.getLocationIndex() > 0)) {
                // The caret moves only when 0 < index < text length. For text "12a" with index 2,
                // the caret lands before "a". An index of 0 or one past the end leaves the caret
                // where it is.
                int position = e.getLocationIndex();
                JTextField textField = (JTextField) e.getComponent();
                if (position < textField.getText().length()) {
                    textField.setCaretPosition(position);
                }
            }
    		// A localized message carried by the exception replaces either resource message built
    		// above.
    		if (e.getLocalizedMessage() != null )
                message = e.getLocalizedMessage();
            Message.show(m_ampPanelController.getAmpController().getMainFrame(), message);
            return false;

    	} catch (Exception e) {
    		// Any other failure goes to the general exception display and counts as invalid input.
    		m_ampPanelController.getAmpController().showException(null, getAmpPanelController().getTraceContext(), "", e);
            return false;
    	}
        return true;
    } // method validateInputFields

    /**
     * Moves focus to the field with the given id and returns that field's resource key from the
     * RADIUS support object.
     */
    public String setErrorFieldFocus(Object fieldId) {
        setFocusOnField(fieldId);

    	return getAuthSupport().getFieldResourceKey(fieldId);
    }
    /**
     * @return Returns the options panel.
     */
    public JPanel getOptionsPanel() {
	    return m_view;
	}

    @Override
	public String getUsePrompt() {
        return res.getString("RadiusOptionsPanel_UseRadiusAuth");
	}

	/**
	 * Kept for propertyChange, which refreshes the selection view when the RADIUS enable flag
	 * changes.
	 */
	public void setMethodSelectionController(MethodSelectionController controller)
	{
	    m_methodSelectionController = controller;
	}

    /**
     * Adds the RADIUS values to the appliance request.
     */
    public boolean applyValues(ApplianceRequest applianceRequest)
        throws BadFieldValueException, Exception
    {
    	// Applying is fully delegated to RadiusSupport. The method always returns true, so a
    	// failure shows up only as an exception.
    	RadiusSupport support = m_ampPanelController.getAmpController().getAppliance().getRadiusSupport();
        support.applyValues(applianceRequest);
        return true;
    }
	/**
	 * @see com.valtarex.avworks.nmm.common.authentication.AuthMethodController#getAuthSupport()
	 */
	public AuthSupport getAuthSupport() {
		// The support object is looked up through the appliance on every call, not kept in a
		// field.
		return (m_ampPanelController.getAmpController().getAppliance().getRadiusSupport());
	}
	/**
	 * @see com.valtarex.avworks.nmm.common.authentication.AuthMethodController#setAllwaysOn(boolean)
	 */
	public void setAllwaysOn(boolean on) {
		m_allwaysOn = on;
	}
	/**
	 * Enables or disables the secondary server fields, depending on whether
	 * an IP address is entered for the secondary server.
	 *
	 * @param enabled
	 *            true if enabling the fields; false if disabling the fields
	 */
	protected void setSecondaryServerEnabled(boolean enabled) {
		// Both enabled and editable are switched, so the fields are greyed out and cannot be typed
		// into.
		m_view.getSecondarySharedSecretTextField().setEnabled(enabled);
		m_view.getSecondaryAccessRightsTextField().setEnabled(enabled);
		m_view.getSecondaryUDPPortTextField().setEnabled(enabled);
		m_view.getSecondaryTimeoutTextField().setEnabled(enabled);
		m_view.getSecondaryRetryCountTextField().setEnabled(enabled);

		m_view.getSecondarySharedSecretTextField().setEditable(enabled);
		m_view.getSecondaryAccessRightsTextField().setEditable(enabled);
		m_view.getSecondaryUDPPortTextField().setEditable(enabled);
		m_view.getSecondaryTimeoutTextField().setEditable(enabled);
		m_view.getSecondaryRetryCountTextField().setEditable(enabled);
	}
	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
    	// Events that arrive while the panel is uninitialized are dropped. Property names are
    	// matched without regard to case.
    	try {
    		// ignore while the panel is updating
    		if (getAmpPanelController().getPanelState() == InterfaceAmpPanelController.UNINITIALIZED)
    			return;
    		// get current appliance
    		RadiusSupport support = m_ampPanelController.getAppliance().getRadiusSupport();
   			String prop = evt.getPropertyName();
   			// When the enable flag changes, the selection view and this view are both refreshed.
   			// If RADIUS is now enabled, its options tab is brought forward.
   			if (prop.equalsIgnoreCase("RADIUS_METHOD_IS_ENABLED")) {
    			m_methodSelectionController.updateViews();
                updateViews();
                if (support.getIsEnabled()) {
                    ((AuthSettingsPanelController) m_ampPanelController).selectOptionsTabFor(this);
                }
            } else if (prop.equalsIgnoreCase("RADIUS_AUTH_LICENSED")) {
                // A license change only marks the panel for a data reload; the fields are not
                // touched here.
                getAmpPanelController().setReloadData();
    		} else if (prop.equalsIgnoreCase("RADIUS_SECONDARY_IP")) {
   			    // The secondary fields become usable as soon as the new IP value is non-empty, and
   			    // the panel is flagged as modified.
   			    setSecondaryServerEnabled(evt.getNewValue().toString().length() > 0);
                m_ampPanelController.setIsModified(true);
   			}

    	} catch (Exception e) {
    		// Failures are only logged, so a bad event never reaches the code that fired it.
    		Trace.logError(TRACE_CTXT, "Failed to update on property change event.", e);
    	}

  }
	/**
	 * @see com.valtarex.avworks.nmm.common.PanelController#updateViewsImpl()
	 */
	protected void updateViewsImpl() throws Exception  {
		// Fills all twelve fields from the appliance, then sets which ones are usable from the
		// RADIUS enable flag.
		Appliance ap = getAppliance();
		RadiusSupport support = ap.getRadiusSupport();
		String primaryIP = ap.getStringValue("RADIUS_PRIMARY_IP");
		String primaryAccessRights = ap.getStringValue("RADIUS_PRIMARY_ACCESS_RIGHTS");
		String secondaryIP = "";
		String secondaryAccessRights = "";
                
                if (primaryIP.trim().equalsIgnoreCase("0.0.0.0"))
		    primaryIP = "";
		if(primaryAccessRights.trim().equalsIgnoreCase("0"))
                    primaryAccessRights = "";
               
        m_view.getPrimaryIPTextField().setText(primaryIP);
        m_view.getPrimarySharedSecretTextField().setText(ap.getStringValue("RADIUS_PRIMARY_SECRET"));
        m_view.getPrimaryAccessRightsTextField().setText(primaryAccessRights);
        m_view.getPrimaryUDPPortTextField().setText(ap.getStringValue("RADIUS_PRIMARY_UDP_PORT"));
        m_view.getPrimaryTimeoutTextField().setText(ap.getStringValue("RADIUS_PRIMARY_TIMEOUT"));
        m_view.getPrimaryRetryCountTextField().setText(ap.getStringValue("RADIUS_PRIMARY_RETRY_COUNT"));

        // The secondary values get the same placeholder blanking as the primary ones. The blanked
        // secondaryIP also decides, further down, whether the secondary fields are usable.
        secondaryIP = ap.getStringValue("RADIUS_SECONDARY_IP");
                secondaryAccessRights = ap.getStringValue("RADIUS_SECONDARY_ACCESS_RIGHTS");
                if (secondaryIP.trim().equalsIgnoreCase("0.0.0.0"))
		    secondaryIP = "";
                if(secondaryAccessRights.trim().equalsIgnoreCase("0"))
                    secondaryAccessRights = "";	    
        m_view.getSecondaryIPTextField().setText(secondaryIP);
        m_view.getSecondarySharedSecretTextField().setText(ap.getStringValue("RADIUS_SECONDARY_SECRET"));
        m_view.getSecondaryAccessRightsTextField().setText(secondaryAccessRights);
        m_view.getSecondaryUDPPortTextField().setText(ap.getStringValue("RADIUS_SECONDARY_UDP_PORT"));
        m_view.getSecondaryTimeoutTextField().setText(ap.getStringValue("RADIUS_SECONDARY_TIMEOUT"));
        m_view.getSecondaryRetryCountTextField().setText(ap.getStringValue("RADIUS_SECONDARY_RETRY_COUNT"));

        // When RADIUS is disabled, all twelve fields stay disabled. When it is enabled, the
        // secondary fields are then narrowed again below.
        boolean enabled = support.getIsEnabled();
        JTextField [] fields = {m_view.getPrimaryIPTextField()
       ,m_view.getPrimarySharedSecretTextField()
       ,m_view.getPrimaryAccessRightsTextField()
       ,m_view.getPrimaryUDPPortTextField()
       ,m_view.getPrimaryTimeoutTextField()
       ,m_view.getPrimaryRetryCountTextField()
       ,m_view.getSecondaryIPTextField()
       ,m_view.getSecondarySharedSecretTextField()
       ,m_view.getSecondaryAccessRightsTextField()
       ,m_view.getSecondaryUDPPortTextField()
       ,m_view.getSecondaryTimeoutTextField()
       ,m_view.getSecondaryRetryCountTextField()};

        for (int i = 0; i < fields.length; i++) {
			fields[i].setEnabled(enabled);
			fields[i].setEditable(enabled);
        }
        	
        if(enabled) {
        	// secondary server fields are only usable when a secondary IP is set
        	setSecondaryServerEnabled(secondaryIP.length() > 0);
        }
                
	}
	/**
	 * Set by the selection controller and used when the RADIUS enable flag changes.
	 */
	protected MethodSelectionController m_methodSelectionController;
	protected boolean m_allwaysOn;
}
