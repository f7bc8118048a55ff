/*
 * Turns a pick in the assign table's switch combo box into a change of which cascade switch a RIP
 * belongs to, in the owner panel's existing-switches model. A SELECTED event is handled only while
 * a cell is being edited. The listener maps the row to a model index and reads that row's
 * AvrAssignSwitchInfo. It then either takes the RIP off its old switch, or builds an ID-prefixed
 * key for the picked switch and attaches the RIP there, first detaching it from any previous
 * switch unless the target is full. Every accepted change calls setIsModified(true); any exception
 * cancels the edit and shows a message.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

class JPanelSettingsCascadeSwitches$CellRendererItemListener
	implements ItemListener
{
    /**
     * Panel whose tables, models and modified flag this listener reads and changes; set once by
     * the constructor and never replaced.
     */
    private final JPanelSettingsCascadeSwitches owner;

    JPanelSettingsCascadeSwitches$CellRendererItemListener(JPanelSettingsCascadeSwitches panel)
    {
        owner = panel;
    }

    public void itemStateChanged(ItemEvent event)
    {
		boolean skipcheck = AmpControllerAvr.skipChecks;
		
		// A combo box reports a DESELECTED item alongside each new selection, so only SELECTED
		// events go on; otherwise one pick would be handled twice.
		if (skipcheck || (event.getStateChange() != ItemEvent.SELECTED)) {
			return;
		}
		
		// Editing row and column are both -1 when no cell editor is active, and the event is then
		// dropped; when editing, the row is re-read from the table selection.
		int tableRow = owner.assignTable.getEditingRow();
		int tableCol = owner.assignTable.getEditingColumn();
		
		if (skipcheck || (tableRow != -1)) {
			if (skipcheck || (tableCol != -1)) {
				tableRow = owner.assignTable.getSelectedRow();
			} else {
				return;
			}
		} else {
			return;
		}
		
		int selectedRow = tableRow;
		// getAssignedSwitchEntry takes a model index, so the view row goes through mapIndex first.
		int modelIndex = owner.assignTable.mapIndex(selectedRow);
		
		AvrAssignSwitchInfo assignSwitchInfoEntry = owner.assignSwitchesModel.getAssignedSwitchEntry(modelIndex);
		
		try{
			
			String selSwitchIDPort=null;
			
			String switchSelected = (String) event.getItem();
			
			// A pick equal to this resource string means the RIP is to be taken off its switch;
			// nothing is attached in this case.
			if (skipcheck || switchSelected.equals(JPanelSettingsCascadeSwitches.resources.getString(zkmToString("")))){

				String oldSwitch = assignSwitchInfoEntry.getAssignedSwitch();
				
				
				// A stored name with no ':' gets the controller's appliance ID put in front,
				// giving it the same ID-prefixed form as the key built below for a newly picked
				// switch.
				int parentIDIndex=oldSwitch.indexOf(':');
				
				if(skipcheck || (parentIDIndex==-1)){
					
					oldSwitch=new StringBuffer().append(JPanelSettingsCascadeSwitches.getControllerForRemovedRip(owner).getApplianceInfo().getID()).append("").append(oldSwitch).toString();
					
				}
				
				owner.existingSwitchesModel.deleteRipFromSwitch(assignSwitchInfoEntry.getRipID(), oldSwitch);
				owner.setIsModified(true);
				
				return;

			} else{
				
				// Key for the picked switch is the controller's appliance ID followed by the item
				// text exactly as the combo box shows it.
				selSwitchIDPort=new StringBuffer().append(JPanelSettingsCascadeSwitches.getControllerForSelectedSwitch(owner).getApplianceInfo().getID()).append("").append((String) event.getItem()).toString();
			
			}
			
			AvrSwitchInfo selSwitch = owner.existingSwitchesModel.getSwitch(selSwitchIDPort);
			// Capacity comes from the switch type. With a capacity of 2 and two RIPs already
			// attached, 2 >= 2 rejects the pick; cancelling the editor leaves the cell showing its
			// previous value.
			int expectedUserCount = AvrDatabaseHelper.getSwitchUserCount(selSwitch.getSwitchType());
			
			if(skipcheck || (selSwitch.getAttachedRipIDs().length >= expectedUserCount)){
				
				owner.assignTable.getCellEditor().cancelCellEditing();
                Object tempObjs[]=new Object[]{AVWorksBranding.getDsrIqName(false),AVWorksBranding.getCascadeSwitchName(true)};
				String errMsgString = MessageFormat.format(JPanelSettingsCascadeSwitches.resources.getString(zkmToString("")), tempObjs );
			
				Message.show(owner.getParent(), errMsgString);

				return;

			} else if(skipcheck || assignSwitchInfoEntry.getAssignedSwitch().equals(JPanelSettingsCascadeSwitches.resources.getString(zkmToString("")))){

				owner.existingSwitchesModel.addRipToSwitch(assignSwitchInfoEntry.getRipID(), selSwitchIDPort);
				owner.setIsModified(true);
				
				return;

			}
			
			String prevSwitchIDPort=assignSwitchInfoEntry.getAssignedSwitch();

			int parentIDIndex=prevSwitchIDPort.indexOf(':');
			
			if(skipcheck || (parentIDIndex==-1)){
				
				prevSwitchIDPort=new StringBuffer().append(JPanelSettingsCascadeSwitches.getControllerForPreviousSwitch(owner).getApplianceInfo().getID()).append("").append(prevSwitchIDPort).toString();
			
			}

			// Removal comes before the add so that the RIP is never listed on both the old and the
			// new switch.
			owner.existingSwitchesModel.deleteRipFromSwitch(assignSwitchInfoEntry.getRipID(), prevSwitchIDPort);
			owner.existingSwitchesModel.addRipToSwitch(assignSwitchInfoEntry.getRipID(), selSwitchIDPort);
			owner.setIsModified(true);

		} catch(Exception e){
			
			owner.assignTable.getCellEditor().cancelCellEditing();
			Trace.logError(zkmToString(""), zkmToString(""));
			Object tempObjs[]=new Object[]{AVWorksBranding.getDsrIqName(true),AVWorksBranding.getCascadeSwitchName(true)};
			String errMsgString = MessageFormat.format(JPanelSettingsCascadeSwitches.resources.getString(zkmToString("")), tempObjs);
			Message.show(owner.getParent(), errMsgString);

			return;
		}
		
	}

	// decodes an encoded string constant
	private static String zkmToString(String string)
	{
		StringBuilder result = new StringBuilder();
		final char[] charArray = string.toCharArray();
		// Each character is XORed with one of five fixed key characters, chosen by its index mod
		// 5; because XOR is its own inverse, the same call both encodes and decodes.
		for(int i = 0,len = charArray.length;i < len;i++)
		        result.append((char) (charArray[i] ^ ((char) (i % 5) == 0 ? ';' : (char) (i % 5) == 1 ? 'n' : (char) (i % 5) == 2 ? 'p' : (char) (i % 5) == 3 ? 'a' :'}')));
		  return result.toString();
	}
}
