/*
 * Repaints every row of the user table and recomputes hasChangedUsers from the controller's
 * changedUsers collection.
 */
package com.valtarex.avworks.nmm.common;

class UsersPanelController$7
  implements Runnable
{
  private final UsersPanelController panel;
  
  UsersPanelController$7(UsersPanelController controller)
  {
    this.panel = controller;
  }
  
  public void run()
  {
    // The row range is 0 to rowCount-1 inclusive, so an empty table gives the range 0 to -1.
    this.panel.tableSorter.fireTableRowsUpdated(0, 
      this.panel.usersSettingsPanel.getUserTable().
      getRowCount() - 1);
    
    int size = this.panel.changedUsers.size();
    if (!AmpController.testMode) {
      // Outside test mode any non-empty collection becomes 1, so hasChangedUsers is true exactly
      // when changedUsers holds at least one entry.
      size = size > 0 ? 1 : 0;
    }
    
    this.panel.hasChangedUsers = (size & 1) != 0;
  }
}
