/*
 * Keeps the Modify and Delete buttons in step with how many rows are selected in the existing
 * switches table. It reads the shared guard flag on every selection change.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelAddWizardEnterSwitchConfig$5
  implements ListSelectionListener
{
  private final JPanelAddWizardEnterSwitchConfig panel;

  JPanelAddWizardEnterSwitchConfig$5(JPanelAddWizardEnterSwitchConfig panel)
  {
    this.panel = panel;
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    int guardReturnValue = AmpControllerAvr.guardFlag;
    
    int nNumRowsSelected = this.panel.existingTable.getSelectedRowCount();
    if ((guardReturnValue == 0) && 
      (nNumRowsSelected == 0))
    {
      this.panel.modifyButton.setEnabled(false);
      this.panel.deleteButton.setEnabled(false);
      return;
    }
    
    if ((guardReturnValue == 0) && 
      (nNumRowsSelected == 1))
    {
      this.panel.modifyButton.setEnabled(true);
      this.panel.deleteButton.setEnabled(true);
      return;
    }
    
    // This branch ignores the guard flag, so two or more selected rows leave only Delete enabled;
    // with a nonzero flag and zero or one row, neither button changes.
    if (nNumRowsSelected > 1)
    {
      this.panel.modifyButton.setEnabled(false);
      this.panel.deleteButton.setEnabled(true);
    }
  }
}
