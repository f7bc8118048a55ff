/*
 * Wizard page that shows a configuration message, polling information and a checkbox whose result
 * is passed on to later pages through the wizard's shared values. The constructor reads
 * ProductType from the wizard and branding names into format arguments before jbInit builds the
 * labels from them. Branding settings decide whether the checkbox is visible and what its initial
 * state is. onNext turns the user's choice, or the branding default, into the ExcludeDefaultNames
 * value and moves on to page 12.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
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

public class JPanelAddWizardNewConfigOk extends JPanel implements InterfaceWizardPanel
{
	// TRANSLATABLE STRINGS
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
	
	JWrappingLabel   ipConfigLabel    = new JWrappingLabel();
	JWrappingLabel   continueLabel  = new JWrappingLabel();
	GridBagLayout    layout         = new GridBagLayout();

	private JDialogWizard wizard = null;
	private int          pageId  = -1;
	private String       title   = "";
	private Object[]     productType = new Object[] { "<PRODUCT TYPE>" };
	/**
	 * Argument for the checkbox text: the short server name.
	 */
	private Object[]     serverNameArgs;
	/**
	 * Arguments for the polling text, in order: the full appliance name, then the full server
	 * name.
	 */
	private Object[]     pollArgs;

	JWrappingLabel     pollInfoLabel     = new JWrappingLabel();
	JCheckBox         excludeDefaultNamesBox = new JCheckBox();
	JLabel          spacerLabel       = new JLabel();
	JLabel             gapLabel       = new JLabel();

	public JPanelAddWizardNewConfigOk( JDialogWizard dialog,
	   final int ID, final String title )
		  throws ExceptionConstructorFailed
	{
		this.wizard = dialog;
		this.pageId = ID;
		this.title    = title;
		// Read before jbInit, which formats the configuration label with these arguments.
		productType = 
			(Object[]) this.wizard.getValue( "ProductType" );
		
		String applianceName = AVWorksBranding.getApplianceName(true);
		String serverName = AVWorksBranding.getServerName(true);
		String shortServerName = AVWorksBranding.getServerName(false);
		
		serverNameArgs = 
			new Object[] { shortServerName };
		// Both argument arrays are filled here because jbInit uses them while setting the label
		// texts.
		pollArgs = 
			new Object[] { applianceName, serverName };

		try
		{
			jbInit();
		}
		catch( Exception exception )
		{
			Trace.logError( "JPanelAddWizardNewConfigOk", "Unable to initialize ExistingFound page" );
		// Construction failures are logged and rethrown, so no partly built page is returned.
		throw new ExceptionConstructorFailed();
		}

		onInit();

		wizard.pack();
	  }

	void jbInit() throws Exception
	{
		// TRANSLATABLE STRINGS
		setLayout( layout );
		ipConfigLabel.setText(MessageFormat.format
				(resources.getString( "JPanelAddWizardNewConfigOk_The_IP_configuration" ),
					productType ) );
		pollInfoLabel.setText(MessageFormat.format(resources.getString( "JPanelAddWizardNewConfigOk_The_0_will_be_polled" ), pollArgs) );
		excludeDefaultNamesBox.setText(MessageFormat.format(resources.getString("JPanelAddWizardNewConfigOk_ExcludeServersWithDefaultNames"), serverNameArgs));
		continueLabel.setText(resources.getString("JPanelAddWizardNewConfigOk_To_continue_press"));

		add( ipConfigLabel,        new GridBagConstraints( 0, 0, 2, 1, 0.00, 0.00, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets( 0,  0, 0, 0 ), 0, 0 ) );
		// The only component with weights, so it takes the page's extra width and height in row 4.
		// This pushes the continue text in row 5 down to the bottom.
		add( spacerLabel,       new GridBagConstraints( 1, 4, 1, 1, 0.20, 0.20, GridBagConstraints.WEST,   GridBagConstraints.BOTH,       new Insets( 0,  0, 0, 0 ), 0, 0 ) );
		add( pollInfoLabel,     new GridBagConstraints( 0, 2, 2, 1, 0.00, 0.00, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets( 25, 0, 0, 0 ), 0, 0 ) );
		// Indented 12 pixels and not stretched, so the checkbox stays at its own width under the
		// polling text.
		add( excludeDefaultNamesBox,      new GridBagConstraints( 0, 3, 2, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets( 10, 12, 0, 0 ), 0, 0 ) );
		add( continueLabel,       new GridBagConstraints( 0, 5, 2, 1, 0.00, 0.00, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets( 0,  0, 0, 0 ), 0, 0 ) );
		// Empty label in row 1 whose 10-pixel top inset separates the configuration text from the
		// polling text.
		add( gapLabel,          new GridBagConstraints( 1, 1, 1, 1, 0.00, 0.00, GridBagConstraints.WEST,   GridBagConstraints.NONE,       new Insets( 10, 0, 0, 0 ), 0, 0 ) );
	}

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
		// Just do this once
		if ( !AVWorksBranding.getBoolean( "ShowExcludeDefaultNames", true ) )
		{
			excludeDefaultNamesBox.setVisible( false );

			if ( CpsPortInfo.strictMode == 0 )
				return;
		}
		excludeDefaultNamesBox.setSelected(
		  AVWorksBranding.getBoolean(
		  "ExcludeDefaultNamesValue", false ) );

	}

	public void onSetActive()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				Trace.logInfo("JPanelAddWizardNewConfigOk", "Existing Found Page Set Active" );
				wizard.setWizardButtons( 10 );
				wizard.setDefaultButton( 2 );
			}
		} );
	}

	public int onNext()
	{
		Boolean excludeDefaults = Boolean.FALSE;
		Trace.logInfo("JPanelAddWizardNewConfigOk", "Existing Found Page On Next" );

		Boolean excludeDefaultNames;
		// With the checkbox shown and strictMode 0, the user's selection is used. In every other
		// case, the branding default is used.
		if ( AVWorksBranding.getBoolean( "ShowExcludeDefaultNames", true ) )
		{
			excludeDefaultNames =
			  new Boolean(
				 excludeDefaultNamesBox.isSelected());
			if ( CpsPortInfo.strictMode != 0 )
			{
				excludeDefaultNames =
			  		new Boolean(
			  			AVWorksBranding.getBoolean(
			  				"ExcludeDefaultNamesValue", false ) );
			}
		}
		else
		{
			excludeDefaultNames =
			  		new Boolean(
			  			AVWorksBranding.getBoolean(
			  				"ExcludeDefaultNamesValue", false ) );
		}

		Trace.logInfo("JPanelAddWizardNewConfigOk", "ExcludeDefaultNames=["+excludeDefaultNames+"]");
		// Stored as a Boolean in the wizard for the pages that follow.
		wizard.putValue( "ExcludeDefaultNames",
		  excludeDefaultNames );

		return 12;
	}

	public int onBack()
	{
		// Done before returning the previous page ID, so that going back runs the wizard's cleanup
		// first.
		CpsAddApplianceWizard.cleanupAnonymousObjects( wizard );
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
