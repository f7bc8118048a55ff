/*
 * Forwards each Modify button click to the owning panel's jButtonModify_actionPerformed, using the
 * panel reference fixed at construction.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelAddWizardEnterSwitchConfig$2
  implements ActionListener
{
  private final JPanelAddWizardEnterSwitchConfig panel;

  JPanelAddWizardEnterSwitchConfig$2(JPanelAddWizardEnterSwitchConfig panel)
  {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.panel.jButtonModify_actionPerformed(e);
  }
}
