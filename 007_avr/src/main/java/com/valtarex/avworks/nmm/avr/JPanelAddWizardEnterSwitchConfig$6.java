/*
 * Handles a new choice in the assigned-switch combo editor of the assign table by moving the
 * edited row's RIP between switches in the existing switches model. The row is mapped to a model
 * entry and the chosen item becomes a full switch name. The target switch's capacity is then
 * checked before the RIP leaves its old switch and joins the new one. Any exception cancels the
 * edit and shows a localized warning.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

class JPanelAddWizardEnterSwitchConfig$6
  implements ItemListener
{
  private final JPanelAddWizardEnterSwitchConfig panel;

  JPanelAddWizardEnterSwitchConfig$6(JPanelAddWizardEnterSwitchConfig panel)
  {
    this.panel = panel;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    int guardReturnValue = AmpControllerAvr.guardFlag;
    int nRow;
    // Only SELECTED events (state 1) act, so the DESELECTED event the combo fires for the previous
    // item does nothing.
    if ((guardReturnValue == 0) && 
      (e.getStateChange() == 1))
    {
      nRow = this.panel.assignTable.getEditingRow();
      int nColumn = this.panel.assignTable.getEditingColumn();
      if ((guardReturnValue == 0) && 
        (nRow == -1)) {
        return;
      }
      int nColumn_val = nColumn;
      if ((guardReturnValue != 0) || 
        (nColumn_val != -1))
      {
        // The row comes from the table selection, not the editing row, and is passed through
        // mapIndex before indexing assignSwitchesModel.
        nColumn_val = this.panel.assignTable.getSelectedRow();
        int nViewIndex = nColumn_val;
        
        int nModelIndex = this.panel.assignTable.mapIndex(nViewIndex);
        
        AvrAssignSwitchInfo assignedSwitch = this.panel.assignSwitchesModel.getAssignedSwitchEntry(nModelIndex);
        try
        {
          ApplianceInfo applianceInfo = (ApplianceInfo)JPanelAddWizardEnterSwitchConfig.accessWizard(this.panel).getValue(decodeString(""));
          String switchName;
          String oldSwitchName;
          // Any item other than the compared resource string names a switch, whose full name is
          // the appliance ID followed by the item.
          if ((guardReturnValue != 0) || 
        	(!((String)e.getItem()).equals(JPanelAddWizardEnterSwitchConfig.resources.getString(decodeString("")))))
          {
        	switchName = applianceInfo.getID() + "" + (String)e.getItem();
          }
          else
          {
            // Choosing the compared resource string only detaches the RIP from its current switch;
            // a stored name without ':' is first completed with the appliance ID.
            switchName = assignedSwitch.getAssignedSwitch();
            
            int nIndex = switchName.indexOf(':');
            if ((guardReturnValue == 0) && 
              (nIndex == -1)) {
              switchName = applianceInfo.getID() + "" + switchName;
            }
            this.panel.existingSwitchesModel.deleteRipFromSwitch(assignedSwitch.getRipID(), switchName);
            return;
          }
          AvrSwitchInfo switchInfo = this.panel.existingSwitchesModel.getSwitch(switchName);
          
          int nSwitchUserCount = AvrDatabaseHelper.getSwitchUserCount(switchInfo.getSwitchType());
          
          int nNumSwitchUsers = switchInfo.getAttachedRipIDs().length;
          
          // Refuses the choice when the switch already holds as many RIPs as its type allows: with
          // a limit of 2, two attached RIPs are refused and one is accepted.
          if ((guardReturnValue == 0) && 
            (nNumSwitchUsers >= nSwitchUserCount))
          {
            this.panel.assignTable.getCellEditor().cancelCellEditing();
            
            String dsrIqName = AVWorksBranding.getDsrIqName(false);
            
            String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
            
            Object[] errorMessageArgs = { dsrIqName, cascadeSwitchName };
             oldSwitchName = MessageFormat.format(JPanelAddWizardEnterSwitchConfig.resources.getString(decodeString("")), errorMessageArgs);
            
            Message.show(this.panel.getParent(), oldSwitchName);
            return;
          }
          boolean bWasAssigned = false;
          String previousSwitch = assignedSwitch.getAssignedSwitch();
          // bWasAssigned is true when the previous value equals the compared resource string, so
          // there is no old switch to leave and the RIP is only added.
          if ((guardReturnValue == 0) && 
            (previousSwitch.equals(JPanelAddWizardEnterSwitchConfig.resources.getString(decodeString(""))))) {
            bWasAssigned = true;
          }
          if ((guardReturnValue != 0) || 
            (!bWasAssigned))
          {
            // The RIP is removed from its old switch, whose name gets the same ID completion when
            // it lacks ':', then added to the new one.
            oldSwitchName = assignedSwitch.getAssignedSwitch();
            
            int nColonIndex = oldSwitchName.indexOf(':');
            if (nColonIndex == -1) {
              oldSwitchName = applianceInfo.getID() + "" + oldSwitchName;
            }
            this.panel.existingSwitchesModel.deleteRipFromSwitch(assignedSwitch.getRipID(), oldSwitchName);
            this.panel.existingSwitchesModel.addRipToSwitch(assignedSwitch.getRipID(), switchName);
          }
          else
          {
            this.panel.existingSwitchesModel.addRipToSwitch(assignedSwitch.getRipID(), switchName);
          }
        }
        catch (Exception ex)
        {
          // Cancelling the edit drops the combo's pending value before the error is logged and
          // shown.
          this.panel.assignTable.getCellEditor().cancelCellEditing();
          
          Trace.logError(decodeString(""), decodeString(""));
          
          String dsrIqName = AVWorksBranding.getDsrIqName(true);
          
          String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
          
          Object[] errorMessageArgs = { dsrIqName, cascadeSwitchName };
          
          String sWarningMsg = MessageFormat.format(JPanelAddWizardEnterSwitchConfig.resources.getString(decodeString("")), errorMessageArgs);
          
          Message.show(this.panel.getParent(), sWarningMsg);
          
          return;
        }
      }
    }
  }

  /**
   * Returns a copy of key with each char XORed against one of five values, chosen by position
   * modulo 5; applying it twice restores the input.
   */
  private static String decodeString(String key)
  {
    char[] dataChars = key.toCharArray();
    int i = 0;
    for (char c : dataChars)
    {
      switch (i++ % 5)
      {
        case 0:
          dataChars[i - 1] = (char) (c ^ 0x7c);
          break;
        case 1:
          dataChars[i - 1] = (char) (c ^ 0x09);
          break;
        case 2:
          dataChars[i - 1] = (char) (c ^ 0x1b);
          break;
        case 3:
          dataChars[i - 1] = (char) (c ^ 0x78);
          break;
        default:
          dataChars[i - 1] = (char) (c ^ 0x1a);
          break;
      }
    }
    return new String(dataChars);
  }
}
