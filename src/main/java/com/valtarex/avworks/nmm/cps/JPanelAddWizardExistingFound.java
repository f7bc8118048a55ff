/*
 * Wizard page shown after an existing appliance has been found. It displays the appliance's name
 * and offers a checkbox for excluding servers that have default names. The constructor reads
 * "ProductType" and branding names into the MessageFormat argument arrays that jbInit uses for the
 * label and checkbox text. onInit and onNext both combine the branding flags
 * ShowExcludeDefaultNames and ExcludeDefaultNamesValue with CpsPortInfo.strictMode. onSetActive
 * reads "ApplianceInfo" from the wizard, so that key must be set before the page is shown. onNext
 * stores the resulting Boolean under "ExcludeDefaultNames".
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingFound extends JPanel implements InterfaceWizardPanel
{
	static ResourceManager	resources					= ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	JWrappingLabel			foundLabel					= new JWrappingLabel();
	JWrappingLabel			continueLabel				= new JWrappingLabel();
	GridBagLayout			layout						= new GridBagLayout();
	JLabel					nameLabel					= new JLabel();

	private JDialogWizard	wizard						= null;
	private int				pageId						= -1;
	private String			title						= "";
	private Object[]		productType					= { "<PRODUCT TYPE>" };
	/**
	 * MessageFormat argument arrays built in the constructor: serverNames holds one entry, and
	 * applianceNames holds two, the appliance name followed by the server name.
	 */
	private Object[]		serverNames;
	private Object[]		applianceNames;
	JWrappingLabel			pollLabel					= new JWrappingLabel();
	JCheckBox				excludeCheckBox				= new JCheckBox();
	JLabel					spacerLabel					= new JLabel();
	JLabel					applianceNameLabel			= new JLabel();

	// constructors -----------------------------------------------------------
	public JPanelAddWizardExistingFound(JDialogWizard wizard, int pageId, String title)
		throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		this.productType = (Object[])this.wizard.getValue("ProductType");
		String applianceName;
		applianceName = AVWorksBranding.getApplianceName(true);
		String serverName = AVWorksBranding.getServerName(true);
		String pureServerName = AVWorksBranding.getServerName(false);
		// Both arrays must exist before jbInit, which formats the poll label and checkbox text
		// from them.
		serverNames = new Object[] { pureServerName };
		applianceNames = new Object[] { applianceName, serverName };

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("JPanelAddWizardExistingFound","Unable to initialize ExistingFound page");
			throw new ExceptionConstructorFailed();
		}
		onInit();
		this.wizard.pack();
	}

	void jbInit() throws Exception
	{
		this.setLayout(layout);
		foundLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardExistingFound_The_Appliance_was_found"),productType));
		nameLabel.setText(resources.getString("JPanelAddWizardExistingFound_Name_"));
		pollLabel.setText(MessageFormat
				.format(resources.getString("JPanelAddWizardExistingFound_The_0_will_be_polled"), applianceNames));
		excludeCheckBox.setText(MessageFormat.format(resources
				.getString("JPanelAddWizardExistingFound_ExcludeServersWithDefaultNames"), serverNames));

		continueLabel.setText(resources.getString("JPanelAddWizardExistingFound_To_continue_press"));
		// Left blank here; onSetActive fills it from "ApplianceInfo" each time the page is shown.
		applianceNameLabel.setText("");

		this.add(foundLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 0, 0), 0, 0));
		// The spacer in row 4 is the only weighted cell, so it absorbs spare space and pushes the
		// continue label in row 5 to the bottom.
		this.add(spacerLabel, new GridBagConstraints(1, 4, 1, 1, 0.2, 0.2
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(pollLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0, 0), 0, 0));
		this.add(excludeCheckBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 0, 0), 0, 0));
		this.add(continueLabel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(applianceNameLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	}

	//
	// Interface with methods as above in InterFaceWizardPanel.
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
		// If the checkbox is hidden and strictMode is 0, the method returns early and the box
		// keeps its default unselected state; in every other case its selection is set from
		// ExcludeDefaultNamesValue.
		boolean val = AVWorksBranding.getBoolean("ShowExcludeDefaultNames", true);

		if(val == false)
		{
			excludeCheckBox.setVisible(false);

			if(CpsPortInfo.strictMode == 0)
				return;
		}
		val = AVWorksBranding.getBoolean("ExcludeDefaultNamesValue",false);
		excludeCheckBox.setSelected(val);
	}

	public void onSetActive()
	{
		SwingUtilities.invokeLater
		(
			new Runnable()
			{
				public void run()
				{
					Trace.logInfo("JPanelAddWizardExistingFound", "Existing Found Page Set Active");

					wizard.setWizardButtons(11);
					wizard.setDefaultButton(2);

					// The cast and getName call assume the wizard already holds an ApplianceInfo
					// under this key.
					ApplianceInfo vai = (ApplianceInfo)wizard.getValue("ApplianceInfo");
					applianceNameLabel.setText(vai.getName());
				}
			}
		);
	}

	public int onNext()
	{
		Boolean excludeDefault = Boolean.FALSE;
		
		Trace.logInfo("JPanelAddWizardExistingFound", "Existing Found Page On Next");

		// The checkbox state counts only when the box is shown and strictMode is 0; otherwise the
		// branding default wins. For example, with strictMode 1 and a default of false, false is
		// stored even if the box is ticked.
		if(AVWorksBranding.getBoolean("ShowExcludeDefaultNames", true))
		{
			excludeDefault = new Boolean(excludeCheckBox.isSelected());

			if(CpsPortInfo.strictMode != 0)
				excludeDefault = new Boolean(AVWorksBranding.getBoolean("ExcludeDefaultNamesValue",false)); 
		}
		else
			excludeDefault = new Boolean(AVWorksBranding.getBoolean("ExcludeDefaultNamesValue",false)); 
			
		Trace.logInfo("JPanelAddWizardExistingFound", "ExcludeDefaultNames=["+excludeDefault+"]");
		
		wizard.putValue("ExcludeDefaultNames", excludeDefault);
      
		// Returns the same next page whichever choice was made.
		return 12;
	}

	public int onBack()
	{
		// Cleanup runs only on the way back; onNext leaves the wizard's values in place.
		CpsAddApplianceWizard.cleanupAnonymousObjects(wizard);
		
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
