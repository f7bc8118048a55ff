/*
 * Wizard page that asks for the IP address of an appliance whose configuration already exists,
 * checks it, and hands it to the wizard. The constructor reads the "ProductType" array from the
 * wizard's value store, so that key must be set before this page is built. jbInit formats the
 * labels from that array and lays out the grid, then onInit runs and the dialog is repacked. When
 * the page is shown, onSetActive sets the buttons and focus. onNext parses the field, rejects
 * addresses already known to AppliancesDb, stores the result under "IpAddress" and returns the
 * next page id.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardEnterExistingConfig extends JPanel implements InterfaceWizardPanel
{
	static ResourceManager	resources	= ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	JWrappingLabel			locateLabel				= new JWrappingLabel();
	JWrappingLabel			enterIpLabel			= new JWrappingLabel();
	JLabel					ipAddressLabel			= new JLabel();
	JTextFieldIPAddress		ipAddressField			= new JTextFieldIPAddress(1);

	GridBagLayout			layout					= new GridBagLayout();

	private JDialogWizard	wizard					= null;
	private int				pageId					= -1;
	private String			title					= "";
	/**
	 * Placeholder argument array for MessageFormat; the constructor replaces it with the wizard's
	 * "ProductType" value before jbInit uses it.
	 */
	private Object[]		productType				= { "<PRODUCT TYPE>" };

	// constructors -----------------------------------------------------------
	public JPanelAddWizardEnterExistingConfig(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
	{
		Trace.logInfo("JPanelAddWizardEnterExistingConfig", "Creating EnterExistingConfig Panel");
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		// Must run before jbInit, because both wrapping labels are formatted with this array; the
		// cast throws if the wizard holds anything other than an Object[] under this key.
		this.productType = (Object[])this.wizard.getValue("ProductType");

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// Any setup failure is logged and reported as ExceptionConstructorFailed, so callers
			// see one exception type whatever went wrong in jbInit.
			Trace.logError("JPanelAddWizardEnterExistingConfig", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}
		onInit();
		// Repacked only after all components are added, so the dialog is sized to fit this page's
		// preferred size.
		this.wizard.pack();
	}

	void jbInit() throws Exception
	{
		locateLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardEnterExistingConfig_Wizard_will_locate"),productType));
		this.setLayout(layout);
		enterIpLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardEnterExistingConfig_Enter_the_IP"), productType ));
		ipAddressLabel.setText(resources.getString("JPanelAddWizardEnterExistingConfig_IP_Address_"));
		this.add(locateLabel, 		new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(enterIpLabel, 		new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
		this.add(ipAddressLabel, 	new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0	,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
		// Only the field carries weight, so spare space collects to its right and below, keeping
		// every row pinned to the top-left; the ipadx of 120 widens the field beyond its natural
		// width.
		this.add(ipAddressField, 	new GridBagConstraints(1, 2, 1, 1, 0.5, 0.5	,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 120, 0));
	}

	//
	// Interface along with the above methods in InterFaceWizardPanel
	//

	public String getTitle()
	{
		return title;
	}

	public int getID()
	{
		return pageId;
	}

	public void onInit()
	{
		Trace.logInfo("JPanelAddWizardEnterExistingConfig", "onInit EnterExistingConfig Panel");
	}

	public void onSetActive()
	{
		Trace.logInfo("JPanelAddWizardEnterExistingConfig", "onSetActive EnterExistingConfig Panel");

		// Deferred onto the event queue, so the button state and focus change run only after the
		// events already queued have been handled.
		SwingUtilities.invokeLater
		(
			new Runnable()
			{
				public void run()
				{
					// The same fixed button code and default button are passed by each page in
					// this package.
					wizard.setWizardButtons(11);
					wizard.setDefaultButton(2);
					ipAddressField.grabFocus();
				}
			}
		);
	}

	public int onNext()
	{
		Trace.logInfo("JPanelAddWizardEnterExistingConfig", "onNext EnterExistingConfig Panel");
		IpAddress ipAddress;

		try
		{
			// Both calls sit inside the try so a bad entry from either ends in the catch; the
			// value from getLong is discarded, and the call matters only for what it throws.
			ipAddress = ipAddressField.getIpAddress();
			ipAddress.getLong();
		}
		catch (Exception vex)
		{
			Trace.logError("JPanelAddWizardEnterExistingConfig", "onNext Invalid Address", vex);
			// Every failure path returns 8; only a fully checked address returns 9.
			return 8;
		}
	
		try
		{
			// A lookup error is handled like a duplicate: the same message is shown and 8 is
			// returned, so an address that could not be checked is never accepted.
			if(AppliancesDb.isAddressDefined(ipAddress.getString()))
			{
				Trace.logError("JPanelAddWizardEnterExistingConfig", "onNext Invalid Address (DBase)");
				Message.invokeLater(this,
						resources.getString("JPanelAddWizardEnterExistingConfig_Invalid_IP_ExistDb"),
						this.ipAddressField);

				return 8;
			}
		}
		catch(Exception e)
		{
			Trace.logError("JPanelAddWizardEnterExistingConfig", "Unable to determine if IP Address is a duplicate", e);
			Message.invokeLater(this,
					resources.getString("JPanelAddWizardEnterExistingConfig_Invalid_IP_ExistDb"),
					this.ipAddressField);

			return 8;
		}

		// Stored only after both checks pass, so whenever 9 is returned, "IpAddress" holds a
		// parsed address that AppliancesDb did not report as defined.
		wizard.putValue("IpAddress", ipAddress);
		Trace.logInfo("JPanelAddWizardEnterExistingConfig", "onNext Goto LocateExisting Panel");
		return 9;
	}

	public int onBack()
	{
		// Uses the wizard's own page history rather than a fixed page id.
		return wizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}

	public void onDestroy()
	{
	}
}
