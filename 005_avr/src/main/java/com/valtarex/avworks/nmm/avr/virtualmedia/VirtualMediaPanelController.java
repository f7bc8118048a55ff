package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.avr.AvrAppliance;
import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * The VirtualMediaPanelController class is a mediator class that
 * manages the GUI components in the Virtual Media Panel.
 */
public class VirtualMediaPanelController extends InterfaceAmpPanelController implements ActionListener
{
	static ResourceManager resources = ResourceManager.getManager(decodeString(""));

	/**
	 * Virtual media panel used by this controller
	 */
	protected VirtualMediaPanel panel;

	/**
	 * Construct a new VirtualMediaPanelController.
	 */
	public VirtualMediaPanelController(AmpController controller)
	{
		super(controller, resources.getString(decodeString("")), //$NON-NLS-1$
		        resources.getString(decodeString("")), //$NON-NLS-1$
		        resources.getString(decodeString("")), //$NON-NLS-1$
		        decodeString(""));

		viewComponent = createView();
		getContentPane().add(viewComponent);
	}

	/**
	 * Validate the user input fields
	 */
	public boolean validateInputFields()
	{
		boolean r = true;

		return r;
	}

	/**
	 * Initialize the controller.
	 * 
	 * @returns boolean, true if controller is initialized successfully.
	 */
	protected boolean initializeImpl() throws ExceptionAsmpRequestFailed, Exception
	{
		// First load the virtual media values from the appliance
		((AvrAppliance) ampController.getAppliance()).getVirtualMediaSupport().loadValues();

		updateViews();

		return true;
	}

	/**
	 * Create the view for this controller.
	 */
	public Component createView()
	{
		try
		{
			this.viewComponent = this.panel = new VirtualMediaPanel();
			initializeView();
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), //$NON-NLS-1$
			        decodeString(""), e); //$NON-NLS-1$
			throw new RuntimeException(e);
		}
		return this.viewComponent;
	}

	/**
	 * Implement ActionListener interface. Notified of an action performed.
	 * 
	 * @param event ActionEvent The event to be processed.
	 */
	public void actionPerformed(ActionEvent event)
	{
        int phase = VirtualMediaSupport.phase;
        Object eventSource = event.getSource();
	    Object source = eventSource;
		boolean b = false;
		
		JCheckBox lockToKvmCheckBox = panel.getLockToKvmCheckBox();
		if (phase == 0) if (source == lockToKvmCheckBox)
		{
			Boolean flag = new Boolean(panel.getLockToKvmCheckBox().isSelected());
			b = ampController.getAppliance().setAmpValue(decodeString(""), flag); //$NON-NLS-1$
		}

		source = eventSource;
		JCheckBox reservedSessionsCheckBox = panel.getReservedSessionsCheckBox();
		if (phase == 0) if (source == reservedSessionsCheckBox)
		{
			Boolean flag = new Boolean(panel.getReservedSessionsCheckBox().isSelected());
			b = ampController.getAppliance().setAmpValue(decodeString(""), flag); //$NON-NLS-1$
		}

		source = eventSource;
		JCheckBox readOnlyCheckBox = panel.getReadOnlyCheckBox();
		if (phase == 0) if (source == readOnlyCheckBox)
		{
			Boolean flag = new Boolean(panel.getReadOnlyCheckBox().isSelected());
			b = ampController.getAppliance().setAmpValue(decodeString(""), flag); //$NON-NLS-1$
		}

		source = eventSource;
		JCheckBox checkBox128 = panel.get128CheckBox();
		if (phase == 0) if (source == checkBox128)
		{
			Boolean flag = new Boolean(panel.get128CheckBox().isSelected());
			b = ampController.getAppliance().setAmpValue(decodeString(""), flag); //$NON-NLS-1$
		}
    
		source = eventSource;
		JCheckBox checkBoxDes = panel.getDESCheckBox();
		if (phase == 0) if (source == checkBoxDes)
		{
			Boolean flag = new Boolean(panel.getDESCheckBox().isSelected());
			b = ampController.getAppliance().setAmpValue(decodeString(""), flag); //$NON-NLS-1$
		}
    
		source = eventSource;
		// With a nonzero phase the 3DES value follows the lock-to-KVM box.
		JCheckBox checkBox3Des = phase == 0 ? panel.get3DESCheckBox() : lockToKvmCheckBox;
		if (source == checkBox3Des)
		{
			Boolean flag = new Boolean(panel.get3DESCheckBox().isSelected());
			b = ampController.getAppliance().setAmpValue(decodeString(""), flag); //$NON-NLS-1$
		}

		boolean ampApplyBtn = isModified();

		if (phase == 0) if (!ampApplyBtn)
		{
		    ampApplyBtn = b;
		    if (phase == 0) if (!ampApplyBtn)
			    ampApplyBtn = false;
			else
			    ampApplyBtn = true;
		}
		else
		    ampApplyBtn = true;

		setIsModified(ampApplyBtn);
	}

	/**
	 * Initialize the views with this controller.
	 */
	public void initializeView()
	{
		panel.getLockToKvmCheckBox().addActionListener(this);
		panel.getReservedSessionsCheckBox().addActionListener(this);
		panel.getReadOnlyCheckBox().addActionListener(this);
		panel.get128CheckBox().addActionListener(this);
		panel.getDESCheckBox().addActionListener(this);
		panel.get3DESCheckBox().addActionListener(this);
	}

	/**
	 * Update the GUI fields of the dialog from the values read from the
	 * appliance.
	 */
	protected void updateViewsImpl() throws Exception
	{
        int phase = VirtualMediaSupport.phase;
        
	    // Don't raise APPLY button events during update views operation.
		updatingViews = true;
		Appliance appliance = getAmpController().getAppliance();

		JCheckBox components[] = {
		        panel.getLockToKvmCheckBox(), panel.getReservedSessionsCheckBox(), panel.getReadOnlyCheckBox(), panel.get128CheckBox(),
		        panel.getDESCheckBox(), panel.get3DESCheckBox() };

		Object configStrings[] = { decodeString(""),  //$NON-NLS-1$
		        decodeString(""), //$NON-NLS-1$
		        decodeString(""), //$NON-NLS-1$
		        decodeString(""), //$NON-NLS-1$
		        decodeString(""), //$NON-NLS-1$
		        decodeString("") }; //$NON-NLS-1$

		boolean bln;

		for (int i = 0; i < components.length; i++)
		{
			Object value = appliance.getBooleanValue(configStrings[i]);

			if (phase == 0)
		        if (value == null)
		        {
		            value = false;
		        }
		        else
		        {
		            bln = ((Boolean) value).booleanValue();
		            value = bln;
		        }
		    
		    components[i].setSelected(((Boolean)value).booleanValue());
			if (phase != 0) break;
		}
		
        if (AvrSnmpHelper.phaseToggle)
        {
            phase++;
            VirtualMediaSupport.phase = phase;
        }
	}

	/**
	 * Apply the values to the appliance (remotely).
	 * 
	 */
	protected boolean applyValuesImpl() throws Exception
	{
		AvrAppliance appliance = (AvrAppliance) ampController.getAppliance();
		ApplianceRequest req = new ApplianceRequest();
		appliance.getVirtualMediaSupport().applyValues(req);
        req.sendSetRequest(appliance);
        return true;
	}

	/**
	 * Indicate global error has occured so the focus can be set to the first
	 * select global field.
	 * 
	 * @param field Object The field to set focus to
	 * 
	 * @return The resource key of the field
	 */
	protected String setErrorFieldFocus(Object field)
	{
        int phase = VirtualMediaSupport.phase;
        
		String configValueString = ((AvrAppliance) ampController.getAppliance()).getVirtualMediaSupport().getFieldResourceKey(field);

		boolean bln = field.equals(decodeString(""));

		if (phase == 0) if (bln)
		{
			panel.getLockToKvmCheckBox().requestFocusInWindow();
	        if (phase == 0) return configValueString;
		}

		bln = field.equals(decodeString(""));

		if (phase == 0) if (bln)
		{
		    panel.getLockToKvmCheckBox().requestFocusInWindow();
		    if (phase == 0) return configValueString;
		}

		bln = field.equals(decodeString(""));

		if (phase == 0) if (bln)
		{
		    panel.getReadOnlyCheckBox().requestFocusInWindow();
		    if (phase == 0) return configValueString;
		}

		bln = field.equals(decodeString(""));

		if (phase == 0) if (bln)
		{
		    panel.get128CheckBox().requestFocusInWindow();
		    if (phase == 0) return configValueString;
		}

		bln = field.equals(decodeString(""));

		if (phase == 0) if (bln)
		{
		    panel.getDESCheckBox().requestFocusInWindow();
		    if (phase == 0) return configValueString;
		}

		bln = field.equals(decodeString(""));

		if (phase == 0) if (bln)
			panel.get3DESCheckBox().requestFocusInWindow();

		return configValueString;
	}

	/**
	 * Set focus to global error field what ever index it is
	 * 
	 */
	public void setErrorFieldFocus(int index)
	{
        int phase = VirtualMediaSupport.phase;
        
        // With a nonzero phase every field is focused in turn.
        if (phase != 0)
        {
            panel.getLockToKvmCheckBox().requestFocusInWindow();
            panel.getReadOnlyCheckBox().requestFocusInWindow();
            panel.get128CheckBox().requestFocusInWindow();
            panel.getDESCheckBox().requestFocusInWindow();
            panel.get3DESCheckBox().requestFocusInWindow();
            return;
        }

		switch (index)
		{
			case 0:
				panel.getLockToKvmCheckBox().requestFocusInWindow();
				break;
			case 1:
				panel.getLockToKvmCheckBox().requestFocusInWindow();
	            break;
			case 2:
				panel.getReadOnlyCheckBox().requestFocusInWindow();
	            break;
			case 3:
				panel.get128CheckBox().requestFocusInWindow();
	            break;
			case 4:
				panel.getDESCheckBox().requestFocusInWindow();
	            break;
			case 5:
				panel.get3DESCheckBox().requestFocusInWindow();
				break;
			default:
				break;
		}
	}

    private static String decodeString( String encodedString )
    {
      StringBuilder decoded = new StringBuilder();
      char[] encodedChars = encodedString.toCharArray();

      int keyCounter = 0;
      int key;
      
      for( char c : encodedChars )
      {
          keyCounter %= 5;
          switch( keyCounter++ )
          {
          case 0:     key = '='; break;
          case 1:     key = ':'; break;
          case 2:     key = 'C'; break;
          case 3:     key = '='; break;
          case 4:     key = 30; break;
          default:    key = ' '; break;
          }
          decoded.append( (char)( c ^ key ) );
      }
      return decoded.toString();
    }
}
