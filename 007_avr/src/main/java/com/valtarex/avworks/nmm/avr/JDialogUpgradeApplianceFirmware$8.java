package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$8
  implements Runnable
{
  private final JDialogUpgradeApplianceFirmware dialog;
  
  JDialogUpgradeApplianceFirmware$8(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void run()
  {
    dialog.setLocationRelativeTo(dialog.controller.getMainFrame());
    dialog.setVisible(true);
  }
}
