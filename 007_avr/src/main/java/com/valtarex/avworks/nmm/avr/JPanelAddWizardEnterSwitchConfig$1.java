/*
 * Forwards each Add button click to the owning panel's jButtonAdd_actionPerformed, using the panel
 * reference fixed at construction.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelAddWizardEnterSwitchConfig$1
  implements ActionListener
{
  private final JPanelAddWizardEnterSwitchConfig panel;

  JPanelAddWizardEnterSwitchConfig$1(JPanelAddWizardEnterSwitchConfig panel)
  {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.panel.jButtonAdd_actionPerformed(e);
  }
}
