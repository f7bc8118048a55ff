package com.valtarex.avworks.nmm.avr;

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

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardNewConfigOk extends JPanel implements InterfaceWizardPanel
{
	static ResourceManager resources = ResourceManager
			.getManager(zkmToString(""));

	JWrappingLabel headerLabel = new JWrappingLabel();
	JWrappingLabel messageLabel = new JWrappingLabel();

	GridBagLayout layout = new GridBagLayout();

	private JDialogWizard wizard = null;

	private int pageId = -1;

	private String title = "";

	private Object[] messageParams = new Object[] { zkmToString("") };

	/**
	 * Constructor for this GUI page.
	 * 
	 * @param wizard
	 *            Wizard that contains this page.
	 * 
	 * @param pageId
	 *            Id of this page.
	 * 
	 * @param title
	 *            Title of this page.
	 * 
	 * @throws ExceptionConstructorFailed
	 *             If the page cannot be initialized.
	 */
	public JPanelAddWizardNewConfigOk(JDialogWizard wizard, int pageId,
			String title) throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;

		// Load message parameters
		this.messageParams = (Object[]) wizard
				.getValue(zkmToString(""));

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// Log the error
			Trace
					.logError(
							zkmToString(""),
							zkmToString(""));

			// Convert and pass the exception
			throw new ExceptionConstructorFailed();
		}

		onInit();
	}

	void jbInit() throws Exception
	{
		headerLabel.setText(MessageFormat.format(resources
				.getString(zkmToString("")),
				messageParams));
		this.setLayout(layout);
		messageLabel.setText(resources.getString(zkmToString("")));
		this.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(messageLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 0), 0, 0));
		return;
	}

	/**
	 * Return the wizard page title.
	 * 
	 * @return Title of this wizard page.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Return the wizard page id.
	 * 
	 * @return Id of this page.
	 */
	public int getID()
	{
		return pageId;
	}

	/**
	 * This method is invoked after the panel is instantiated, but before it is
	 * actually shown.
	 */
	public void onInit()
	{
		return;
	}

	/**
	 * This method is invoked when the user selects this page in the wizard. It
	 * is called before the panel is displayed.
	 */
	public void onSetActive()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Trace
						.logInfo(zkmToStringAlt(""),
								zkmToStringAlt(""));
				wizard.setWizardButtons(10);
				wizard.setDefaultButton(2);
			}
		});
		return;
	}

	/**
	 * This method is called when the Next button is pressed. If no switch was
	 * found, the appliance configuration is stored and the result is put into
	 * the wizard data.
	 * 
	 * @return The ID of the next page.
	 */
	public int onNext()
	{
		Trace
				.logInfo(
						zkmToString(""),
						zkmToString(""));

		// Set message parameters
		Object[] messageParams = new Object[] { AVWorksBranding
				.getApplianceName(true) };

		// Resolve wizard data objects
		ApplianceInfo applianceInfo = (ApplianceInfo) wizard
				.getValue(zkmToString(""));
		AvrRipInfo[] avrRipInfo = (AvrRipInfo[]) wizard
				.getValue(zkmToString(""));
		AvrServerInfo[] avrServerInfo = (AvrServerInfo[]) wizard
				.getValue(zkmToString(""));

		int nextPageID = -1;
		boolean hasSwitch = false;

		// Look for any switch
		Trace
				.logInfo(zkmToString(""),
						zkmToString(""));
		for (int i = 0; i < avrRipInfo.length; i++)
		{
			// Get switch info
			if (avrRipInfo[i].isSwitchDetected()
					&& (avrRipInfo[i].getRipStatus().equals(resources
							.getString(zkmToString(""))))) 
			{
				Trace.logInfo(
						zkmToString(""),
						zkmToString("") 
								+ avrRipInfo[i].getRipID() + zkmToString(""));
				hasSwitch = true; 
			} 
			else
			{
				Trace
						.logInfo(zkmToString(""),
								zkmToString("")
										+ avrRipInfo[i].getRipID()
										+ zkmToString(""));
				Trace
						.logInfo(
								zkmToString(""),
								zkmToString("")
										+ avrRipInfo[i].getRipID()
										+ zkmToString("")
										+ avrRipInfo[i].isSwitchDetected());
				// Log switch status
				Trace.logInfo(
						zkmToString(""),
						zkmToString("")
								+ avrRipInfo[i].getRipID()
								+ zkmToString("")
								+ avrRipInfo[i].getRipStatus());
			}
		} 

		// Check to see if we have a switch
		if (hasSwitch)
		{
			Trace
					.logInfo(
							zkmToString(""),
							zkmToString(""));

			// Set next page
			nextPageID = 12;
		}
		else
		{
			Trace
					.logInfo(
							zkmToString(""),
							zkmToString(""));

			try
			{
				// Sync database
				AvrDatabaseHelper.resyncAppliance(applianceInfo, null,
						avrRipInfo, avrServerInfo);

				// Set my parameters
				wizard
						.putValue(
								zkmToString(""),
								MessageFormat
										.format(
												resources
														.getString(zkmToString("")),
												this.messageParams));
				wizard
						.putValue(
								zkmToString(""),
								MessageFormat
										.format(
												resources
														.getString(zkmToString("")),
												messageParams));
				wizard.putValue(zkmToString(""),
						new Boolean(false));

				wizard
						.putValue(
								zkmToString(""),
								resources
										.getString(zkmToString("")));

				wizard
						.putValue(
								zkmToString(""),
								new Integer(4));

				// Set next page
				nextPageID = 13;
			}
			catch (Exception e)
			{
				// Set my parameters
				wizard
						.putValue(
								zkmToString(""),
								MessageFormat
										.format(
												resources
														.getString(zkmToString("")),
												this.messageParams));
				wizard
						.putValue(
								zkmToString(""),
								MessageFormat
										.format(
												resources
														.getString(zkmToString("")),
												messageParams));
				wizard.putValue(zkmToString(""),
						new Boolean(true));

				wizard
						.putValue(
								zkmToString(""),
								resources
										.getString(zkmToString("")));

				wizard.putValue(zkmToString(""),
						new Integer(5));

				// Set next page
				nextPageID = 13;
			}
		}

		return nextPageID;
	}

    public int onBack()
    {
        return wizard.getPreviousPageID();
	}

	/**
	 * This method is called when the Finish button is pressed.
	 * 
	 * @return True if the wizard may be terminated, and false if it cannot be
	 *         terminated.
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	 * This method is invoked after the wizard is terminated.
	 */
	public void onDestroy()
	{
		return;
	}
	 static private String zkmToString(String sZkm) {
	    	char cZkm[]=sZkm.toCharArray();
	    	for (int iZkm1=0;iZkm1<cZkm.length;iZkm1++){
	    		char cZkm2=cZkm[iZkm1];
	    		switch(iZkm1%5){
	    		case 0:cZkm2=(char)(cZkm2^'[');break;
	    		case 1:cZkm2=(char)(cZkm2^'G');break;
	    		case 2:cZkm2=(char)(cZkm2^'i');break;
	    		case 3:cZkm2=(char)(cZkm2^'D');break;
	    		case 4:cZkm2=(char)(cZkm2^0x1E);break;
			}
			cZkm[iZkm1]=cZkm2;
		}
		return new String(cZkm);
	}
	 static private String zkmToStringAlt(String sZkm) {
	    	char cZkm[]=sZkm.toCharArray();
	    	for (int iZkm1=0;iZkm1<cZkm.length;iZkm1++){
	    		char cZkm2=cZkm[iZkm1];
	    		switch(iZkm1%5){
	    		case 0:cZkm2=(char)(cZkm2^'B');break;
	    		case 1:cZkm2=(char)(cZkm2^0x0C);break;
	    		case 2:cZkm2=(char)(cZkm2^'+');break;
	    		case 3:cZkm2=(char)(cZkm2^'D');break;
	    		case 4:cZkm2=(char)(cZkm2^0x7B);break;
	    		}
			cZkm[iZkm1]=cZkm2;
		}
		return new String(cZkm);
	}
}
