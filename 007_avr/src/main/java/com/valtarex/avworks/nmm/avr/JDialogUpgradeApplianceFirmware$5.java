package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogUpgradeApplianceFirmware$5
  implements ActionListener
{
  private final JDialogUpgradeApplianceFirmware dialog;
  
  JDialogUpgradeApplianceFirmware$5(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e) {
    dialog.m_jbHelpButton_actionPerformed(e);
  }
}
