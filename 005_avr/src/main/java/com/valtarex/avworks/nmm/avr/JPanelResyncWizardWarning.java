/*
 * Builds one wizard page with two wrapped labels and a check box, whose texts come from the
 * resource bundle formatted with the branding names for server, appliance and DSR IQ. The
 * constructor stores the wizard, page ID and title, lays out the components, then asks the wizard
 * to pack. Moving forward saves the check box state in the wizard and reports a fixed next ID.
 * Moving back follows the wizard's recorded previous page.
 */
package com.valtarex.avworks.nmm.avr;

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
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelResyncWizardWarning extends JPanel implements InterfaceWizardPanel
{
	/**
	 * Shared by all instances; every resource key and trace string in this class passes through
	 * decodeString before use.
	 */
	static ResourceManager resources = ResourceManager.getManager(decodeString(""));

	private JDialogWizard wizard = null;
	private int pageId = -1;
	private String title = "";

	JWrappingLabel warningLabel = new JWrappingLabel();
	JWrappingLabel applianceLabel = new JWrappingLabel();	
	GridBagLayout layout = new GridBagLayout();
	JCheckBox dsrIqCheckBox = new JCheckBox();


	//operations
	///////////////////////////////////  public

	public JPanelResyncWizardWarning(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;

		// Any exception while building the components is logged through Trace and rethrown as
		// ExceptionConstructorFailed, so onInit and pack run only after jbInit completes.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{					
			Trace.logError(JPanelResyncWizardWarning.decodeString(""),JPanelResyncWizardWarning.decodeString(""));
			throw new ExceptionConstructorFailed();
		}

		onInit();

		this.wizard.pack();
	}

	void jbInit() throws Exception
	{		
		String applianceName = AVWorksBranding.getApplianceName(true);
		String serverName = AVWorksBranding.getServerName(true);
		Object[] args = {applianceName};
		Object[] args1 = {serverName, applianceName};
		
		String crFinal = MessageFormat.format(resources.getString(decodeString("")), args1);
		String warnString = (new StringBuffer()).append(" ").append(crFinal).toString();
		warningLabel.setText(warnString);
		
		// The layout must be set before the add calls below, because add hands each
		// GridBagConstraints to whatever layout the panel holds at that moment.
		this.setLayout(layout);
		crFinal = MessageFormat.format(resources.getString(decodeString("")), args);
		applianceLabel.setText(crFinal);
		
		String dsrIqName = AVWorksBranding.getDsrIqName(false);
		Object[] instanceNames = {dsrIqName};
		crFinal = MessageFormat.format(resources.getString(decodeString("")), instanceNames);
		dsrIqCheckBox.setText(crFinal);				
		this.add(warningLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(applianceLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		// All three components share column 0 in rows 0 to 2, with 12 pixel top insets between
		// rows. Only the check box row has vertical weight, so extra height collects there.
		this.add(dsrIqCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
	}
	
	//interface implementation
	///////////////////////////////////  public
	public String getTitle() {return title;}
	public int getID() {return pageId;}

	public void onInit()
	{					
	}

	public void onSetActive()
	{		
		
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{				
			}
		});
	}

 	public int onNext()
 	{
 		boolean createIfDsrIqRecordMissing = dsrIqCheckBox.isSelected();
		// Stored as a Boolean under a decoded key so that later pages can read the choice from the
		// wizard.
		wizard.putValue(decodeString(""), new Boolean(createIfDsrIqRecordMissing));
		
		// The next page ID is the constant 3 whatever the check box holds.
		return 3;
 	}

	public int onBack()
	{
		return wizard.getPreviousPageID();
	}
	
	public boolean onFinish() {return true;}
	public void onDestroy() {}

	// Reverses the XOR masking applied to the string literals
	private static String decodeString(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Each character is XORed with one of five keys picked by its index mod 5, so running
			// the method on its own output restores the input.
			switch (i % 5)
			{
				case 0: key = 122; break;
				case 1: key = 74; break;
				case 2: key = 19; break;
				case 3: key = 87; break;
				default: key = 97; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
	
}
