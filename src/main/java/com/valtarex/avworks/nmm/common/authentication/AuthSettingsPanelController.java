/*
 * Builds the authentication settings panel: it asks its availability hooks which authentication
 * method controllers to create, lays out their option panels, and picks a method selection
 * controller. initializeImpl marks the panel UNINITIALIZED and loads values from the appliance. It
 * then hands view refresh to the Swing event thread, which ends by setting state 103;
 * validateInputFields waits for that state before it delegates validation to the licensed
 * controllers. applyValuesImpl lets each method controller fill one shared ApplianceRequest, sends
 * it once, and then refreshes those controllers. Changes to the appliance's SNMP_SYS_NAME are
 * copied into the name field.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.avworks.nmm.common.InterfaceController;
import com.valtarex.avworks.nmm.common.authentication.components.AuthSettingsPanel;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Subclasses choose the methods by overriding the is*Available hooks. The constructor calls these
 * hooks, so an override runs before the subclass's own field initializers and must not depend on
 * them.
 */
public abstract class AuthSettingsPanelController extends InterfaceAmpPanelController implements
		InterfaceController, PropertyChangeListener
{
	//controller/component definitions
	public static final String TRACE_CTXT = "Auth Panel";
	public static final String CNAME = "JPanelAuthSettings";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	/**
	 * The order of this list is creation order: local, LDAP, RADIUS, no-auth. It sets the tab
	 * order, the apply order and the order in which setErrorFieldFocus searches.
	 */
	protected ArrayList m_authMethodControllerList = new ArrayList();
	protected MethodSelectionController m_methodSelectionController;
	/**
	 * Assigned inside createView, which the constructor calls before it builds the list.
	 */
	protected AuthSettingsPanel m_view;

	/**
	 * Constructor.
	 */
	public AuthSettingsPanelController(AmpController controller)
		throws Exception
	{
		super(controller,
				res.getString("JPanelAuthSettings_Authentication"),
				res.getString("JPanelAuthSettings_Global") + " - "
						+ res.getString("JPanelAuthSettings_Authentication"),
				res.getString("JPanelAuthSettings_Specify_auth"), "IDH_SETTINGS_AUTHENTICATION");
		//create the view
		m_view = (AuthSettingsPanel) createView();

		m_authMethodControllerList = new ArrayList();
		if (isLocalAuthAvailable())
		{
			m_authMethodControllerList.add(new LocalAuthController(this));
		}
		if (isLDAPAuthAvailable())
		{
			if (useSimpleLDAPAuth())
			{
				m_authMethodControllerList.add(new LdapSimpleController(this));
			}
			else
			{
				m_authMethodControllerList.add(new LdapController(this));
			}
		}
		if (isRadiusAuthAvailable())
		{
			m_authMethodControllerList.add(new RadiusController(this));
		}
		if (isNoAuthAvailable())
		{
			m_authMethodControllerList.add(new NoAuthController(this));
		}

		// With the default hooks, local auth is always present, so this throws only when a
		// subclass turns every method off.
		if (m_authMethodControllerList.size() == 0)
		{
			throw new Exception("No authentication methods selected.");
		}

		//setup the tab panel or the main panel
		LinkedHashMap tabPanelEntrys = new LinkedHashMap();
		for (int i = 0; i < m_authMethodControllerList.size(); i++)
		{
			AuthMethodController methodController = (AuthMethodController) m_authMethodControllerList
					.get(i);
			JPanel optionsCurrentPanel = methodController.getOptionsPanel();
			if (optionsCurrentPanel != null)
			{
				String title = m_acAmpController.getResource(methodController.getShortNameKey());
				tabPanelEntrys.put(title, optionsCurrentPanel);
			}
		}

		Iterator it = tabPanelEntrys.entrySet().iterator();
		// One options panel goes straight into the plain container, and two or more become tabs.
		// For example, local and RADIUS both having panels gives two tabs, while no panels adds
		// nothing.
		if (tabPanelEntrys.size() == 1)
		{
			Map.Entry initialEntry = (Map.Entry) it.next();
			m_view.getOptionsContainer().add((JPanel) initialEntry.getValue());
		}
		else
		{
			if (tabPanelEntrys.size() > 1)
			{
				while (it.hasNext())
				{
					Map.Entry entry = (Map.Entry) it.next();
					m_view.getOptionsTabbedPane().add((JPanel) entry.getValue(),
							(String) entry.getKey());
				}
			}
		}
		// The view starts with no options shown; updateLicensedMethods later chooses the display
		// from the licensed subset.
		m_view.showNoAuthMethodOptions();
		//add the view to the controller
		this.getContentPane().add(m_view);

		// The appliance feature check wins; otherwise the branding flag (default false) picks
		// single selection, else prioritized selection.
		if (controller.isFeatureSupported("AvrLdapWithLocalAlwaysSelectionMethod"))
		{
			m_methodSelectionController = new PrioritizedLdapSelectionController(this);
		}
		else
		{
			if (AVWorksBranding.getBoolean("singleAuthMethodSelection", false))
			{
				m_methodSelectionController = new SingleMethodSelectionController(this);
			}
			else
			{
				m_methodSelectionController = new PrioritizedMethodSelectionController(this);
			}
		}

		// Listeners are registered last, after the view and controllers exist, so events can reach
		// a fully built panel.
		registerPropertyListeners();
	}

	/**
	 * Defaults give local auth only; subclasses widen the set.
	 */
	public boolean isLocalAuthAvailable()
	{
		return true;
	}

	public boolean isLDAPAuthAvailable()
	{
		return false;
	}

	public boolean useSimpleLDAPAuth()
	{
		return false;
	}

	public boolean isRadiusAuthAvailable()
	{
		return false;
	}

	public boolean isNoAuthAvailable()
	{
		return false;
	}

	/**
	 * Filters the method list in order, keeping controllers whose AuthSupport reports licensed, so
	 * it can be shorter than getSupportedAuthMethods.
	 */
	public ArrayList getLicensedMethods()
	{
		ArrayList returnList = new ArrayList();
		for (int i = 0; i < m_authMethodControllerList.size(); i++)
		{
			AuthMethodController methodController = (AuthMethodController) m_authMethodControllerList
					.get(i);
			if (methodController.getAuthSupport().getIsLicensed())
			{
				returnList.add(methodController);
			}
		}
		return returnList;
	}

	protected void registerPropertyListeners()
	{
		// register event handlers for local model
		m_acAmpController.getAppliance().addPropertyChangeListener("SNMP_SYS_NAME", this);
	}

	/**
	 * Read-only view of the live list, not a snapshot.
	 */
	public List getSupportedAuthMethods()
	{
		return Collections.unmodifiableList(m_authMethodControllerList);
	}

	public int getSupportedAuthMethodCount()
	{
		return m_authMethodControllerList.size();
	}

	public AuthMethodController getSupportedAuthMethodControllerAt(int i)
	{
		return (AuthMethodController) m_authMethodControllerList.get(i);
	}

	public JPanel getMethodSelectionPanel()
	{
		return m_view.getAuthSelectionPanel();
	}

	public boolean validateInputFields()
	{
		// Validation runs only once the deferred update in initializeImpl has set state 103;
		// before that this returns true. It stops at the first licensed controller that fails.
		if (m_nState == 103)
		{//let the option panels validate themselves
			ArrayList vList = getLicensedMethods();

			for (int i = 0; i < vList.size(); i++)
			{
				AuthMethodController methodController = (AuthMethodController) vList.get(i);

				if (!methodController.validateInputFields())
				{
					return false;
				}
			}
		}
		return true;
	}

	protected boolean initializeImpl()
		throws Exception
	{
		// Set before loading so propertyChange ignores events fired by the loadValues calls below.
		setPanelState(UNINITIALIZED);
		m_view.showNoAuthMethodOptions();

		Appliance appliance = m_acAmpController.getAppliance();

		try
		{
			// Check if LDAP is available
			LdapSupport ldapSupport = appliance.getLdapSupport();
			if (isLDAPAuthAvailable())
			{
				ldapSupport.clearModifications();
				ldapSupport.loadValues();

			}

			appliance.getSnmpSupport().loadValues();

			appliance.getLocalAuthSupport().loadValues();

			RadiusSupport radiusSupport = appliance.getRadiusSupport();
			// RADIUS values, and the SSH values with them, are loaded only when RADIUS is both
			// available and licensed.
			if (isRadiusAuthAvailable() && radiusSupport.getIsLicensed(false))
			{
				radiusSupport.clearModifications();
				radiusSupport.loadValues();
				//radius is the only place NMMs load SSH
				appliance.getSSHSupport().loadValues();
			}

			AuthSupport noAuthSupport = appliance.getNoAuthSupport();
			if (isNoAuthAvailable())
				noAuthSupport.loadValues();

			// View work is posted to the event thread, so returning true means the loads finished,
			// not that the views were refreshed. A failure there is only traced, and the panel
			// then stays UNINITIALIZED.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						updateLicensedMethods();
						updateViews();
						setPanelState(103);
					}
					catch (Exception ex)
					{
						Trace.logError("Auth Panel", "Error updating auth panel view.", ex);
					}
				}
			});

			return true;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// The request error code is kept for the caller; both catch paths end by returning
			// false.
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
		}
		catch (Exception e)
		{
			logError(res.getString("JPanelAuthSettings_Unable_to_initialize"), e);
		}

		return false;
	}

	/**
	 * Builds the view component.
	 */
	public Component createView()
	{
		try
		{
			// Assigns m_view before initializeView runs, so subclass overrides of initializeView
			// can reach it.
			m_view = new AuthSettingsPanel(this);
			initializeView();
			return m_view;
		}
		catch (Exception e)
		{
			Trace.logError("AMP Panel", "Unable to create view component.", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the view component. This method should never return null.
	 */
	public Component getView()
	{
		// Builds the view lazily so callers never receive null.
		if (m_view == null)
		{
			createView();
		}
		return m_view;
	}

	/**
	 * Initializes the view.
	 */
	public void initializeView()
	{
	}

	public void propertyChange(PropertyChangeEvent changeEvent)
	{
		// Events are ignored while the panel is UNINITIALIZED, which initializeImpl sets before it
		// loads values.
		if (m_nState != UNINITIALIZED)
		{
			String propertyName = changeEvent.getPropertyName();

			// Property names are matched case-insensitively.
			if (propertyName.equalsIgnoreCase("SNMP_SYS_NAME"))
			{
				m_view.getNameTextField().setText(
						changeEvent.getNewValue().toString());
			}
			else if (propertyName.equalsIgnoreCase("LDAP_AUTH_LICENSED"))
			{
				//update our interface whether we need to or not. 
				//it's a simple check for us, but it simplifies database/appliance difference needs.
				updateLicensedMethods();
			}
		}
	}

	/**
	 * Updates the view based on the state of the application model and controller.
	 * @throws Exception
	 */
	public void updateViewsImpl()
		throws Exception
	{
		try
		{
			// The update flag is always cleared in finally, even when a refresh throws.
			m_inUpdate = true;
			Appliance appliance = m_acAmpController.getAppliance();
			m_view.getNameTextField().setText(
					appliance.getStringValue("SNMP_SYS_NAME"));
			m_methodSelectionController.updateViews();
			updateLicensedMethods();
		}
		finally
		{
			m_inUpdate = false;
		}
	}

	/**
	 * Transfers model data from the view to the application model.
	 * 
	 * @return boolean
	 */
	protected boolean applyValuesImpl()
	{
		// One request collects every controller's changes so they go out in a single send.
		ApplianceRequest request = new ApplianceRequest();
		try
		{
			//send the request to all of the method panels
			for (int i = 0; i < m_authMethodControllerList.size(); i++)
			{
				AuthMethodController methodController = (AuthMethodController) m_authMethodControllerList
						.get(i);
				// A false result aborts before anything is sent, and changes already added to the
				// request are dropped with it.
				if (!methodController.applyValues(request))
				{
					return false;
				}
			}

			request.sendSetRequest(m_acAmpController.getAppliance());
			//update all the controllers to refresh the data
			for (int i = 0; i < m_authMethodControllerList.size(); i++)
			{
				AuthMethodController methodController = (AuthMethodController) m_authMethodControllerList
						.get(i);
				methodController.updateViews();
			}

			return true;
		}
		catch (BadFieldValueException e)
		{
			// An SNMP cause also records its error code and logs it before the message is shown.
			if (e.getCause() instanceof ExceptionSnmpRequestFailed)
			{
				ExceptionSnmpRequestFailed ex = (ExceptionSnmpRequestFailed) e.getCause();
				setErrorStatus(ex.getErrorCode());
				logError(ex.getMessage(), ex);
			}

			String msg = e.getCause().getMessage();

			// The caret moves only for a text field with a positive index inside the text. For
			// example, with text "abc", index 2 puts the caret at 2, while index 0 or 5 leaves it
			// where it is.
			if (!((e.getComponent() instanceof JTextField)) || (e.getLocationIndex() <= 0))
			{
				msg = e.getCause().getMessage();
			}
			else
			{
				int locationIndex = e.getLocationIndex();
				JTextField tf = (JTextField) e.getComponent();

				if (locationIndex < tf.getText().length())
				{
					tf.setCaretPosition(locationIndex);
				}
			}
			Message.show(m_acAmpController.getMainFrame(), msg);
			return false;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			setErrorStatus(e.getErrorCode());
			logError(e.getMessage(), e);
			// The ASMP failure text is prefixed by a translated apply-failed message.
			String msg = getResource("JPanelAuthSettings_SNMP_Apply_Failed") + " " + e.getMessage();
			Message.show(m_acAmpController.getMainFrame(), msg);
		}
		catch (ExceptionInvalidArgument e)
		{
			// An empty message shows no dialog, but apply still fails.
			if (e.getMessage().length() != 0)
			{
				Message.show(m_acAmpController.getMainFrame(), e.getMessage());
			}
		}
		catch (Exception e)
		{
			getAmpController().showException(null, getTraceContext(), "", e);
		}
		// Every catch except BadFieldValueException, which returns on its own, falls through to
		// this false.
		return false;
	}

	/**
	 * Refreshes each licensed controller and rebuilds the options display from the licensed subset
	 * only. Unlicensed controllers keep their panels out of view.
	 */
	void updateLicensedMethods()
	{
		//update all the views
		ArrayList vList = getLicensedMethods();
		ArrayList panels = new ArrayList();

		for (int i = 0; i < vList.size(); i++)
		{
			AuthMethodController methodController = (AuthMethodController) vList.get(i);
			methodController.updateViews();
			if (methodController.getOptionsPanel() != null)
			{
				panels.add(methodController.getOptionsPanel());
			}
		}

		//now manage the possible displays
		//   based on the current number of panels
		if (panels.size() == 0)
		{
			m_view.showNoAuthMethodOptions();
		}
		else if (panels.size() == 1)
		{
			m_view.getOptionsContainer().removeAll();
			m_view.getOptionsContainer().add((JPanel) panels.get(0));
			m_view.showSingleAuthMethodOptions();
		}
		else if (panels.size() > 1)
		{
			m_view.getOptionsContainer().removeAll();
			for (int i = 0; i < vList.size(); i++)
			{
				AuthMethodController methodController = (AuthMethodController) vList.get(i);
				JPanel optionsCurrentPanel = methodController.getOptionsPanel();
				if (optionsCurrentPanel != null)
				{
					String title = m_acAmpController.getResource(methodController
							.getShortNameKey());
					m_view.getOptionsTabbedPane().add(optionsCurrentPanel, title);
				}
			}
			m_view.showMultipleAuthMethodOptions();
		}
		return;
	}

	/**
	 * Asks controllers in list order; the first non-null message wins, and null means no
	 * controller claimed the field.
	 */
	protected String setErrorFieldFocus(Object errorField)
	{
		String msg = null;
		for (int i = 0; i < m_authMethodControllerList.size(); i++)
		{
			AuthMethodController methodController = (AuthMethodController) m_authMethodControllerList
					.get(i);
			msg = methodController.setErrorFieldFocus(errorField);
			if (msg != null)
			{
				return msg;
			}
		}

		return msg;
	}

	public void setErrorFieldFocus(int index)
	{

	}

	/**
	 * The tab is selected only when the tabbed pane holds more than one component; with a single
	 * panel nothing changes.
	 */
	public void selectOptionsTabFor(AuthMethodController methodController)
	{
		if (methodController.getOptionsPanel() != null)
		{
			JTabbedPane tabPane = m_view.getOptionsTabbedPane();
			if (tabPane.getComponentCount() > 1)
			{
				tabPane.setSelectedComponent(methodController.getOptionsPanel());
			}
		}
	}
}
