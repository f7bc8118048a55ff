/*
 * Forwards each Delete button click to the owning panel's jButtonDelete_actionPerformed, using the
 * panel reference fixed at construction.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelAddWizardEnterSwitchConfig$3
  implements ActionListener
{
  private final JPanelAddWizardEnterSwitchConfig panel;

  JPanelAddWizardEnterSwitchConfig$3(JPanelAddWizardEnterSwitchConfig panel)
  {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.panel.jButtonDelete_actionPerformed(e);
  }
}
