/*
 * Marks the panel modified on any select or deselect item event and calls a different controller
 * helper for each of the two.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UsersPanelController$11
  implements ItemListener
{
  private final UsersPanelController panel;
  
  UsersPanelController$11(UsersPanelController controller)
  {
    this.panel = controller;
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    int stateChange = event.getStateChange();
    // ItemEvent codes 1 and 2 are SELECTED and DESELECTED. Outside test mode SELECTED runs
    // _access$600 and DESELECTED runs _access$700.
    int expected = 1;
    if (!AmpController.testMode) {
      if (stateChange == expected) {
        this.panel.setIsModified(true);
        
        UsersPanelController._access$600(this.panel);
        return;
      }
      expected = 2;
    }
    if (stateChange == expected)
    {
      this.panel.setIsModified(true);
      UsersPanelController._access$700(this.panel);
    }
  }
}
