package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A user interface panel that shows global settings of the RIP-enabled
 * appliance device.
 */

public class JPanelGlobalSettings extends JPanelAmpPanel
{
	/**
	 * Resource manager for locale-specific data.
	 */
	
	static ResourceManager resources = ResourceManager
			.getManager(zkmToString(""));
	
	JPanel detailsPanel = new JPanel();

	JLabel typeLabel = new JLabel();
	JTextFieldValtarex typeField = new JTextFieldValtarex();

	JLabel firstLabel = new JLabel();
	JTextFieldValtarex firstField = new JTextFieldValtarex();
	
	JLabel secondLabel = new JLabel();
	JTextFieldValtarex secondField = new JTextFieldValtarex();
	
	/**
	 * Constructor for this GUI panel.
	 * 
	 * @throws ExceptionConstructorFailed
	 *             If the class cannot be instantiated.
	 */
	public JPanelGlobalSettings(AmpControllerAvr controller)
			throws ExceptionConstructorFailed
	{
		super(controller,
				// Set panel title
				resources.getString(zkmToString("")),
				// Set panel header
				resources.getString(zkmToString(""))
						+ zkmToString("") + resources.getString(zkmToString("")),
				// Set detailed description
				resources.getString(zkmToString("")),
				// Set help topic
				zkmToString(""));

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// Log the error
			String error = resources
					.getString(zkmToString(""));
			logError(error, e);

			// Convert and pass the exception
			throw new ExceptionConstructorFailed(error);
		}

		return;
	}

	/**
	 * Initialize the layout, GUI components etc. for this GUI panel.
	 * 
	 * @throws Exception 
	 *             If the class cannot be instantiated for any reason.
	 */
	void jbInit() throws Exception
	{
		// Set layout of this panel
		this.setLayout(new GridBagLayout());
		
		// Set layout of details panel
		detailsPanel.setLayout(new GridBagLayout());
		
		// Set text of the labels
		typeLabel.setText(resources
				.getString(zkmToString("")));

		firstLabel.setText(resources
				.getString(zkmToString("")));
		
		secondLabel.setText(resources
				.getString(zkmToString("")));

		// Make the fields read-only
		typeField.setEditable(false);
		firstField.setEditable(false);
		secondField.setEditable(false);

		detailsPanel.add(typeLabel, new GridBagConstraints(





				-1,
				-1, 
				1,
				1, 
				0.0, 
				0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(5, 20, 5, 5), 0, 0));
		detailsPanel.add(typeField, new GridBagConstraints(





				-1,
				-1, 
				0,
				1, 
				1.0, 
				0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 30), 0, 0));
		detailsPanel.add(firstLabel, new GridBagConstraints(





				-1,
				-1, 
				1,
				1, 
				0.0, 
				0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(5, 20, 5, 5), 0, 0));
		detailsPanel.add(firstField, new GridBagConstraints(





				-1,
				-1, 
				0,
				1, 
				1.0, 
				0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 30), 0, 0));
		detailsPanel.add(secondLabel, new GridBagConstraints(





				-1,
				-1, 
				1,
				1, 
				0.0, 
				0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(5, 20, 5, 5), 0, 0));
		detailsPanel.add(secondField, new GridBagConstraints(





				-1,
				-1, 
				0,
				1, 
				1.0, 
				0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 30), 0, 0));

		this.add(detailsPanel, new GridBagConstraints(















				0,
				0, 
				1,
				1, 
				1.0, 
				1.0,
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		return;
	}

	/**
	 * The initialize() method readies the panel for display by loading the
	 * current values, and returns true if the panel is ready to be displayed,
	 * or false otherwise.
	 * 
	 * @return True if the panel is ready to be displayed, or false otherwise.
	 */
	protected boolean initialize()
	{
		try
		{
			// Define array of resid's to query for
			Object[] resid = new Object[] { 
					 zkmToString(""),
					 zkmToString("") };
			
			InterfaceValueObject[] Data = AvrSnmpHelper.getValues(
					controller.getAsmpConnection(), resid);

			// Update the GUI components
			firstField.setText(Data[0].toString());
			secondField.setText(Data[1].toString());
			typeField.setText(controller.getApplianceInfo().getType());
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			rebootValue = e.getErrorCode();

			// Log the error
			logError(e.getMessage(), e);

			return false;
		}
		catch (Exception e)
		{
			// Log the error
			logError(
					resources
							.getString(zkmToString("")),
					e);

			return false;
		}

		return true;
	}

	/**
	 * onOK() is called when the user clicks OK.
	 * 
	 * @return True if the OK button was processed successfully, or false if it
	 *         was not.
	 */
	public boolean onOK()
	{
		return true;
	}

	/**
	 * onApply() is called when the panel is applied.
	 * 
	 * @return True if the panel was applied successfully, or false if it was
	 *         not.
	 */
	public boolean onApply()
	{
		return true;
	}

	/**
	 * This method is used to resolve the context for trace and error log
	 * messages from this class.
	 * 
	 * @return Trace/context string for this module/class.
	 */
	public String getTraceContext()
	{
		return zkmToString("");
	}
	 static private String zkmToString(String str) {
	    	char cZkm[]=str.toCharArray();
	    	for (int iZkm=0;iZkm<cZkm.length;iZkm++){
	    		char cZkm2=cZkm[iZkm];
	    		switch(iZkm%5){
	    		case 0:cZkm2=(char)(cZkm2^'N');break;
	    		case 1:cZkm2=(char)(cZkm2^'U');break;
	    		case 2:cZkm2=(char)(cZkm2^0x02);break;
	    		case 3:cZkm2=(char)(cZkm2^'e');break;
	    		case 4:cZkm2=(char)(cZkm2^0x07);break;
		    	}
		    	cZkm[iZkm]=cZkm2;
		}
    	return new String(cZkm);
    }
}
