/*
 * Connects the virtual media panel to the appliance model. Construction builds the panel and
 * registers this object as the action listener of all six check boxes. initializeImpl loads the
 * virtual media values and refreshes the boxes; each click writes that box's state into the
 * appliance's AMP value and marks the panel modified; applyValuesImpl turns the stored values into
 * a set request and sends it. The check box order in updateViewsImpl and the index order in
 * setErrorFieldFocus must match the order in which VirtualMediaSupport adds its fields.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.avr.AvrAppliance;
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

public class VirtualMediaPanelController 
    extends InterfaceAmpPanelController 
    implements ActionListener
{
    public static final String TRACE_CTXT = "Virtual Media Panel";
    public static final String CNAME = "VirtualMedia";   
	static ResourceManager res = 
	    ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	/**
	 * Refers to the same object as m_view once createView runs, kept with its concrete type so the
	 * check box getters can be reached.
	 */
	protected VirtualMediaPanel m_virtualMediaPanel;
	
	public VirtualMediaPanelController(AmpController ampController)
	{
		super(ampController, res.getString("VirtualMedia_Name"), 
			  res.getString("VirtualMedia_Title"), 
			  res.getString("VirtualMedia_Description"),
			  "IDH_SETTINGS_VIRTUAL_MEDIA");
		// createView already assigns m_view; this assignment stores the same returned panel before
		// it is added to the content pane.
		m_view = createView();
		this.getContentPane().add(m_view);
	}
 
	 /**
     * This function is as a hook for putting validation code.
     * @return true or false based on whether validation passed or failed.
     */
    public boolean validateInputFields()
    {

        // Every input here is a boolean check box, so there is no free-form value to reject.
        return true;
    }

	protected boolean initializeImpl() 
		throws ExceptionAsmpRequestFailed, Exception
	{
		 // Let the virtual media support object load its values
		((AvrAppliance)m_acAmpController.getAppliance())
			.getVirtualMediaSupport().loadValues();
        // Runs after loadValues so the refresh reads the freshly loaded appliance values.
        updateViews();
        return true;
    }

    public Component createView()
    {
        try
		{
			// Both fields must be set before initializeView, which reaches the check boxes through
			// m_virtualMediaPanel.
			m_view = m_virtualMediaPanel = new VirtualMediaPanel();
			initializeView();
			return m_view;
		}
		catch (Exception e)
		{
			String errMsg = "Unable to create view component.";
			Trace.logError("AMP Panel", errMsg, e);
			// Wrapping in an unchecked exception lets the failure leave the constructor, which
			// declares no checked exceptions.
			throw new RuntimeException(e);
		}
    }
    
    @Override
    public void actionPerformed(ActionEvent evt)
    {
		Object source = evt.getSource();
		// Stays false for a source that matches none of the six boxes, so such an event leaves the
		// modified flag as it was.
		boolean changed = false;
		
    	/*
    	 * Copy the state of the checkbox that changed into its AMP value
    	 */
    	
    	if( source == m_virtualMediaPanel.getLockToKvmCheckBox())
    	{
			// Each branch writes under a literal key whose text equals the matching
			// VirtualMediaSupport constant, and setAmpValue's boolean result becomes changed.
			Boolean value = 
				new Boolean(m_virtualMediaPanel.getLockToKvmCheckBox().isSelected());
			changed = m_acAmpController.getAppliance().setAmpValue("VM_LOCKED", value);
		}
		else if(source == m_virtualMediaPanel.getReservedSessionsCheckBox())
		{
			Boolean value = 
				new Boolean(m_virtualMediaPanel.getReservedSessionsCheckBox().isSelected());
			 
			changed = m_acAmpController.getAppliance().setAmpValue("VM_RESERVED", value);
		}
		else if(source == m_virtualMediaPanel.getReadOnlyCheckBox())
		{
			Boolean value = 
				new Boolean(m_virtualMediaPanel.getReadOnlyCheckBox().isSelected());
			changed = m_acAmpController.getAppliance().setAmpValue("VM_READONLY", value);
		}
		else if(source == m_virtualMediaPanel.get128CheckBox())
		{
			Boolean value = 
				new Boolean(m_virtualMediaPanel.get128CheckBox().isSelected());			
			changed = m_acAmpController.getAppliance().setAmpValue("VM_128_ENABLED", value);
		}
		else if(source == m_virtualMediaPanel.getDESCheckBox())
		{
			Boolean value = 
				new Boolean(m_virtualMediaPanel.getDESCheckBox().isSelected());			
			changed = m_acAmpController.getAppliance().setAmpValue("VM_DES_ENABLED", value);
		}
		else if(source == m_virtualMediaPanel.get3DESCheckBox())
		{
			Boolean value = 
				new Boolean(m_virtualMediaPanel.get3DESCheckBox().isSelected());			
			changed = m_acAmpController.getAppliance().setAmpValue("VM_3DES_ENABLED", value);
		}
	    // OR-ing keeps the panel marked modified once any earlier click changed a value, even if
	    // this click reports no change.
	    this.setIsModified(this.isModified() || changed);
    }
    

    /**
	 * Initializes the dialog.
	 */
	public void initializeView()
	{
        // add event listeners
        m_virtualMediaPanel.getLockToKvmCheckBox().addActionListener(this);
        // Swing keeps duplicate listeners, so calling initializeView twice on the same panel would
        // deliver each click to actionPerformed twice.
        m_virtualMediaPanel.getReservedSessionsCheckBox().addActionListener(this);
        m_virtualMediaPanel.getReadOnlyCheckBox().addActionListener(this);
        m_virtualMediaPanel.get128CheckBox().addActionListener(this);
        m_virtualMediaPanel.getDESCheckBox().addActionListener(this);
        m_virtualMediaPanel.get3DESCheckBox().addActionListener(this);
    }
    
    protected void updateViewsImpl() throws Exception
    {
		m_inUpdate = true;
		Appliance appliance = this.getAmpController().getAppliance();
		
		/*
		 * Populate the virtual media check boxes 
		 */		
		JCheckBox [] checkBoxes = 
			{
				m_virtualMediaPanel.getLockToKvmCheckBox(),
				m_virtualMediaPanel.getReservedSessionsCheckBox(),
				m_virtualMediaPanel.getReadOnlyCheckBox(),
				m_virtualMediaPanel.get128CheckBox(),
				m_virtualMediaPanel.getDESCheckBox(),
				m_virtualMediaPanel.get3DESCheckBox()
			};
		// Must stay index-aligned with checkBoxes: entry i is the field shown by checkBoxes[i].
		Object [] ampFields = 
			{
				VirtualMediaSupport.VM_LOCKED,
				VirtualMediaSupport.VM_RESERVED,
				VirtualMediaSupport.VM_READONLY,
				VirtualMediaSupport.VM_128_ENABLED,
				VirtualMediaSupport.VM_DES_ENABLED,
				VirtualMediaSupport.VM_3DES_ENABLED
			};
			
		for(int i=0; i<checkBoxes.length;i++)
		{
			Boolean bool = 
				appliance.getBooleanValue( ampFields[i] );
			
			// A null from getBooleanValue shows as unchecked; for example, with no VM_DES_ENABLED
			// value the DES box is cleared. setSelected fires no action event, so this refresh
			// does not reach actionPerformed or set the modified flag.
			checkBoxes[i].setSelected( bool != null ? bool.booleanValue() : false);
		}
    }
    
    /**
     * applyValuesImpl(). This method is responsible for writing back the dialog
     * box values to the model.
     * @return Always returns true
     */
    protected boolean applyValuesImpl() throws Exception
    {   
        VirtualMediaSupport support = 
        	((AvrAppliance)m_acAmpController.getAppliance()).getVirtualMediaSupport();
        ApplianceRequest req = new ApplianceRequest();
        
        // Fills req from the stored AMP values and must run before sendSetRequest, which is given
        // the same appliance.
        support.applyValues(req);
        req.sendSetRequest((AvrAppliance)m_acAmpController.getAppliance());
        return true;
    }

    /**
     * Set focus on the UI component corresponding to the specified Amp object field and
     * return the corresponding Amp object field's resource key value. Used to set
     * focus after an exception is reported (in order to help the user correct the
     * field's value).
     * 
     * @param field amp object field.
     * 
     * @return the resolved resource key name. This value is the lookup key for
     *         resolving the name and/or description of the specified appliance field.
     */
    protected String setErrorFieldFocus(Object field)
    {
        // The key is looked up before the focus branches, so it is returned even when field
        // matches none of the six constants and focus does not move; field must not be null,
        // because equals is called on it.
        String key = ((AvrAppliance)m_acAmpController.getAppliance())
        	.getVirtualMediaSupport().getFieldResourceKey(field);

        if(field.equals(VirtualMediaSupport.VM_LOCKED))
        {
            m_virtualMediaPanel.getLockToKvmCheckBox().requestFocusInWindow();
        }
        else if(field.equals(VirtualMediaSupport.VM_RESERVED))
        {
            m_virtualMediaPanel.getLockToKvmCheckBox().requestFocusInWindow();
        }
        else if(field.equals(VirtualMediaSupport.VM_READONLY))
        {
            m_virtualMediaPanel.getReadOnlyCheckBox().requestFocusInWindow();
        }
        else if(field.equals(VirtualMediaSupport.VM_128_ENABLED))
        {
            m_virtualMediaPanel.get128CheckBox().requestFocusInWindow();
        }
        else if(field.equals(VirtualMediaSupport.VM_DES_ENABLED))
        {
            m_virtualMediaPanel.getDESCheckBox().requestFocusInWindow();
        }
        else if(field.equals(VirtualMediaSupport.VM_3DES_ENABLED))
        {
            m_virtualMediaPanel.get3DESCheckBox().requestFocusInWindow();
        }

        return key;
    }
    
    /**
     * Moves focus by field position, for example 0 for VM_LOCKED, 2 for VM_READONLY and 5 for
     * VM_3DES_ENABLED; any other index, such as -1 or 6, leaves focus unchanged.
     */
    public void setErrorFieldFocus(int index)
	{
    	// indexes follow the order of the fields added in VirtualMediaSupport
    	switch (index)
	    {
    		case 0:
    			m_virtualMediaPanel.getLockToKvmCheckBox().requestFocusInWindow();
				break;
			case 1:
				m_virtualMediaPanel.getLockToKvmCheckBox().requestFocusInWindow();
				break;
			case 2:
				m_virtualMediaPanel.getReadOnlyCheckBox().requestFocusInWindow();
				break;
			case 3:
				m_virtualMediaPanel.get128CheckBox().requestFocusInWindow();
				break;
			case 4:
				m_virtualMediaPanel.getDESCheckBox().requestFocusInWindow();
				break;
			case 5:
				m_virtualMediaPanel.get3DESCheckBox().requestFocusInWindow();
				break;
			default:
				break;
		}
    }	
}
