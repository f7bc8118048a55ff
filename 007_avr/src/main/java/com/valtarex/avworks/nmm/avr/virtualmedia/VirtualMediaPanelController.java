/*
 * Runs the virtual media settings page: it creates a VirtualMediaPanel, listens to its six check
 * boxes, and moves Boolean values between them and the AVR appliance. initializeImpl loads the
 * appliance's VirtualMediaSupport and then refreshes the boxes. Each click stores one box's state
 * under its field handle and updates the page's modified flag. applyValuesImpl writes the values
 * back through the same support object, and the two setErrorFieldFocus overloads move focus to a
 * box after an error. Static counters on VirtualMediaSupport and AvrSnmpHelper act as flags that
 * change several of these paths when they are nonzero.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.avr.AvrAppliance;
import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * VirtualMediaPanelController is the panel controller for virtual media settings.
 */
public class VirtualMediaPanelController extends InterfaceAmpPanelController implements ActionListener
{

    /**
     * Static, so the bundle is looked up once and can supply the captions passed to the superclass
     * constructor.
     */
    static ResourceManager resources = ResourceManager.getManager(zkmToString(""));

    /**
     * Set by createView; every other method reaches the check boxes through it, so it must be set
     * before initializeView or any event arrives.
     */
    protected VirtualMediaPanel panel;

    /**
     * Constructor
     * @param ampController
     */
    public VirtualMediaPanelController(AmpController ampController)
    {
        super(ampController, resources.getString(zkmToString("")), resources.getString(zkmToString("")),
			resources.getString(zkmToString("")), zkmToString(""));
        // createView runs after super so that the panel exists before it is placed in the content
        // pane.
        component = createView();
        getContentPane().add(component);
    }

    /**
     * Validate input fields
     * @return true if the input fields are valid, false otherwise.
     */
	public boolean validateInputFields()
	{
		// Always true, because check boxes have no text and cannot hold a malformed value.
		return true;
	}

    /**
     * Initialize the panel controller
     * @return true
     */
	protected boolean initializeImpl() throws ExceptionAsmpRequestFailed, Exception
	{	
		// The cast assumes the container's appliance is an AvrAppliance. loadValues runs before
		// updateViews so that the boxes show values freshly read from the device.
		AvrAppliance appliance = (AvrAppliance)panelContainer.getAppliance();
		VirtualMediaSupport support = appliance.getVirtualMediaSupport();
		support.loadValues();
		updateViews();
		return true;
	}

    /**
     * Create the view
	 * @return the panel
     */
	public Component createView()
	{
		try
		{
			panel = new VirtualMediaPanel();
			// The panel is assigned before initializeView because that method registers this
			// controller on the panel's boxes.
			component = panel;
			initializeView();
			return component;
		}
		catch(Exception e1)
		{
			Trace.logError(zkmToString(""), zkmToString(""), e1);
			// Wrapping the exception lets createView keep a signature with no checked exceptions
			// while still stopping construction.
			throw new RuntimeException(e1);
		}
	}

    /**
     * Action performed in response to the value changed via UI.
     * @param e the ActionEvent
     */
	public void actionPerformed(ActionEvent e)
	{
		int flag = VirtualMediaSupport.supportCount;
		boolean valueModified = false;
		Object object = e.getSource();
    	Boolean checked = null;
		
		// lock to kvm session
		object = e.getSource();
		JCheckBox lockToKvmCheckBox = panel.getLockToKvmCheckBox();
		// When the flag is nonzero, only the lock box is handled, and the result is not merged
		// into the modified state further down.
		if(flag != 0)
		{
			if(object == lockToKvmCheckBox)
			{
				checked = new Boolean(panel.get3DESCheckBox().isSelected());
				valueModified = panelContainer.getAppliance().setAmpValue(zkmToString(""), checked);
			}
		}
		else
		do
		{
			if(object == lockToKvmCheckBox)
			{
				checked = new Boolean(panel.getLockToKvmCheckBox().isSelected());
				valueModified = panelContainer.getAppliance().setAmpValue(zkmToString(""), checked);
				break;
			}
			
			// allow reserved sessions
			object = e.getSource();
			JCheckBox reservedSessionsCheckBox = panel.getReservedSessionsCheckBox();
			do
			{
				if(object == reservedSessionsCheckBox)
				{
					checked = new Boolean(panel.getReservedSessionsCheckBox().isSelected());
					valueModified = panelContainer.getAppliance().setAmpValue(zkmToString(""), checked);
					break;
				}
				
				// read only
				object = e.getSource();
				JCheckBox readOnlyCheckBox = panel.getReadOnlyCheckBox();
				do
				{
					if(object == readOnlyCheckBox)
					{
						checked = new Boolean(panel.getReadOnlyCheckBox().isSelected());
						valueModified = panelContainer.getAppliance().setAmpValue(zkmToString(""), checked);
						break;
					}
					
					// 128-bit encryption
					object = e.getSource();
					JCheckBox checkBox128 = panel.get128CheckBox();
					do
					{
						if(object == checkBox128)
						{
							checked = new Boolean(panel.get128CheckBox().isSelected());
							valueModified = panelContainer.getAppliance().setAmpValue(zkmToString(""), checked);
							break;
						}
						
						// des encryption
						object = e.getSource();
						JCheckBox desCheckBox = panel.getDESCheckBox();
						do
						{
							if(object == desCheckBox)
							{
								checked = new Boolean(panel.getDESCheckBox().isSelected());
								valueModified = panelContainer.getAppliance().setAmpValue(zkmToString(""), checked);
								break;
							}
							
							// 3des encryption
							object = e.getSource();
							JCheckBox tripleDesCheckBox = panel.get3DESCheckBox();
							do
							{
								if(object == tripleDesCheckBox)
								{
									checked = new Boolean(panel.get3DESCheckBox().isSelected());
									valueModified = panelContainer.getAppliance().setAmpValue(zkmToString(""), checked);
									break;
								}
							}while(false);
						}while(false);
					}while(false);
				}while(false);
			}while(false);
		}while(false);
		
		// Once the page is modified, it stays modified; otherwise it takes this click's result.
		// For example, with modified false, a click that setAmpValue reports as a change sets it
		// to true, and a later click reporting no change does not reset it.
		boolean modified = isModified();
		if(flag == 0)
		{
			if(!modified)
				modified = valueModified;
			else	
				modified = true;

		}
		setIsModified(modified);
	}

    /**
     * Initialize the UI component graphs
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
	 * Update the view with the current model data.
	 */
	protected void updateViewsImpl() throws Exception
	{
		int flag = VirtualMediaSupport.supportCount;
		// Set before any box is touched, so the flag is true even if a lookup below throws.
		viewsUpdated = true;
		// update view with current server setting
		Appliance appliance = getAmpController().getAppliance();
		Boolean value = null;
		// This array and fieldHaneleArray are parallel: box i shows the value stored under handle
		// i, so both arrays must keep the same order and length.
		JCheckBox checkBoxArray[] = {
			panel.getLockToKvmCheckBox(),
			panel.getReservedSessionsCheckBox(),
			panel.getReadOnlyCheckBox(),
			panel.get128CheckBox(),
			panel.getDESCheckBox(),
			panel.get3DESCheckBox()
		};
		
		Object fieldHaneleArray[] = {
			zkmToString(""),
			zkmToString(""),
			zkmToString(""),
			zkmToString(""),
			zkmToString(""),
			zkmToString("")
		};
		
		int i = 0;
		do
		{
			value = appliance.getBooleanValue(fieldHaneleArray[i]);
			boolean state = false;
			do
			{
				// When the flag is zero, a handle with no stored value shows the box unchecked
				// instead of failing.
				if(flag == 0 && value == null)
				{
					state = false;
					break;
				}
				state = value.booleanValue();
			}while(false);
			checkBoxArray[i].setSelected(state);
			i++;
			// A nonzero flag stops the refresh after the first box.
			if(flag != 0)
				break;
		}while(i < checkBoxArray.length);
		// Increments VirtualMediaSupport.supportCount only when AvrSnmpHelper.helperCount is
		// nonzero, after the boxes have been set.
		if(AvrSnmpHelper.helperCount != 0)
			VirtualMediaSupport.supportCount++;
	}

	/**
	 * Apply input values in the view to the model and return an indication
	 * of whether or not the set was successful.
	 * @return true if apply is successful, false other wise.
	 */
	protected boolean applyValuesImpl() throws Exception
	{	
		AvrAppliance appliance = (AvrAppliance)panelContainer.getAppliance();
		VirtualMediaSupport support = appliance.getVirtualMediaSupport();
		// The result of support.applyValues becomes the apply result, and its exceptions propagate
		// to the caller.
		return support.applyValues();
	}

	/**
	 * Set the UI focus to a field
	 * @param fieldHandle
	 * @return the field resource key
	 */
	protected String setErrorFieldFocus(Object fieldHandle)
	{
		int flag = VirtualMediaSupport.supportCount;
		AvrAppliance appliance = (AvrAppliance)panelContainer.getAppliance();
		VirtualMediaSupport support = appliance.getVirtualMediaSupport();
		// The resource key is looked up first, so it is returned whether or not any handle below
		// matches.
		String fieldResourceKey = support.getFieldResourceKey(fieldHandle);
		boolean isFound = fieldHandle.equals(zkmToString(""));
		// Handles are tested in turn. The first match requests focus on a box and ends the search,
		// and a handle that matches none leaves the focus unchanged.
		do
		{
			if(flag != 0)
				break;
			if(isFound)
			{
				panel.getLockToKvmCheckBox().requestFocusInWindow();
				break;
			}
			isFound = fieldHandle.equals(zkmToString(""));
			if(isFound)
			{
				panel.getLockToKvmCheckBox().requestFocusInWindow();
				break;
			}
			isFound = fieldHandle.equals(zkmToString(""));
			if(isFound)
			{
				panel.getReadOnlyCheckBox().requestFocusInWindow();
				break;
			}
			isFound = fieldHandle.equals(zkmToString(""));
			if(isFound)
			{
				panel.get128CheckBox().requestFocusInWindow();
				break;
			}
			isFound = fieldHandle.equals(zkmToString(""));
			if(isFound)
			{
				panel.getDESCheckBox().requestFocusInWindow();
				break;
			}
			isFound = fieldHandle.equals(zkmToString(""));
			if(isFound)
				panel.get3DESCheckBox().requestFocusInWindow();
		}
		while(false);
		return fieldResourceKey;
	}
	
	/**
	 * Set focus to a view component based on the error index.
	 *
	 * @param errorIndex - the index of the field in error.
	 */
	public void setErrorFieldFocus(int errorIndex)
	{
		// When the flag is nonzero, focus is requested on five boxes in turn, so the last request,
		// on the 3DES box, is the one that decides.
		int flag = VirtualMediaSupport.supportCount;
		if(flag != 0)
		{
			panel.getLockToKvmCheckBox().requestFocusInWindow();
			panel.getReadOnlyCheckBox().requestFocusInWindow();
			panel.get128CheckBox().requestFocusInWindow();
			panel.getDESCheckBox().requestFocusInWindow();
			panel.get3DESCheckBox().requestFocusInWindow();
			return;
		}
		// Indexes 0 to 5 follow the order of the check box array in updateViewsImpl, and any other
		// index changes nothing. Case 0 returns and the other cases break, which ends the method
		// in the same way.
		switch(errorIndex)
		{
		case 0:
			panel.getLockToKvmCheckBox().requestFocusInWindow();
			return;
	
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
		}
	}


    /**
     * Applies the shared position-modulo-5 XOR with this class's keys; at index 3 a character is
     * XORed with 0x4e.
     */
    private static String zkmToString(String s)
    {
        char[] c = s.toCharArray();

        for(int i = 0; i < c.length; i++)
            switch(i % 5)
            {
            case 0:
                c[i] = (char)(c[i] ^ 0x3b);
                break;

            case 1:
                c[i] = (char)(c[i] ^ 0x1f);
                break;

            case 2:
                c[i] = (char)(c[i] ^ 0x12);
                break;

            case 3:
                c[i] = (char)(c[i] ^ 0x4e);
                break;

            default:
                c[i] = (char)(c[i] ^ 0xf);
                break;
            }

        return new String(c);
    }
}
