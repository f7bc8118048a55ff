/*
 * Sizes and sorts the user table, guarded by the controller's columnsInitialized flag.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.table.DefaultTableColumnModel;

class UsersPanelController$6
  implements Runnable
{
  private final UsersPanelController panel;
  
  UsersPanelController$6(UsersPanelController controller)
  {
    this.panel = controller;
  }
  
  public void run()
  {
    boolean testMode = AmpController.testMode;
    
    boolean flag = this.panel.columnsInitialized;
    // Outside test mode a later run returns at once, so column packing and the initial sort happen
    // only on the first call.
    if (!testMode) {
      if (flag) {
        return;
      }
      this.panel.tableSorter.packAllColumns(2);
      flag = UsersPanelController._access$000(this.panel);
    }
    if (flag) {
      ((DefaultTableColumnModel)this.panel.
        usersSettingsPanel.getUserTable().getColumnModel()).
        getColumn(UsersPanelController._access$100(this.panel));
    }
    // Sorts by the column index from _access$200, which the table model maps to the User object
    // itself.
    this.panel.tableSorter.
      sortByColumn(UsersPanelController._access$200(this.panel), 
      true);
    
    // The flag is set only after the sort, so a run that throws earlier leaves it false and a
    // later run tries again.
    this.panel.columnsInitialized = true;
  }
}
