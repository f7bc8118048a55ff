package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JDialogUpgradeApplianceFirmware$3
  implements ChangeListener
{
  private final JDialogUpgradeApplianceFirmware dialog;
  
  JDialogUpgradeApplianceFirmware$3(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void stateChanged(ChangeEvent e) {
    dialog.m_jRadioTftp_stateChanged(e);
  }
}
