/*
 * Keeps the delete, unlock and modify buttons of the users settings panel in step with the row
 * selection in the user table.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class UsersPanelController$10
  implements ListSelectionListener
{
  private final UsersPanelController panel;
  
  UsersPanelController$10(UsersPanelController controller)
  {
    this.panel = controller;
  }
  
  public void valueChanged(ListSelectionEvent event)
  {
    boolean testMode = AmpController.testMode;
    if (!testMode) {
      // Selecting one or more rows enables delete, while unlock also depends on _access$500 of the
      // controller. An empty selection disables both buttons.
      if (this.panel.usersSettingsPanel.getUserTable().
          getSelectedRowCount() > 0)
      {
        this.panel.usersSettingsPanel.getDeleteButton().setEnabled(true);
        this.panel.usersSettingsPanel.getUnlockButton().
          setEnabled(UsersPanelController.
                     _access$500(this.panel));
      } else {
        this.panel.usersSettingsPanel.getDeleteButton().setEnabled(false);
        this.panel.usersSettingsPanel.
          getUnlockButton().setEnabled(false); }
    } else {
      // In test mode only unlock is switched off here, and the delete button keeps its previous
      // state.
      this.panel.usersSettingsPanel.getUnlockButton().
        setEnabled(false);
    }
    if (!testMode) {
      // Modify is enabled only when exactly one row is selected, so selecting none or two or more
      // rows disables it.
      if (this.panel.usersSettingsPanel.getUserTable().
          getSelectedRowCount() == 1)
      {
        this.panel.usersSettingsPanel.getModifyButton().setEnabled(true);
        return;
      }
    }
    this.panel.usersSettingsPanel.getModifyButton().
      setEnabled(false);
  }
}
