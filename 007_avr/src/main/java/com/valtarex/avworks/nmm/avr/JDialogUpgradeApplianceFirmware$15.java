package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$15
  implements Runnable
{
  private final JDialogUpgradeApplianceFirmware$11 uploadThread;
  
  JDialogUpgradeApplianceFirmware$15(JDialogUpgradeApplianceFirmware$11 uploadThread)
  {
    this.uploadThread = uploadThread;
  }
  
  public void run()
  {
    JDialogUpgradeApplianceFirmware$11._access$200(uploadThread).progressDialog.reEnableParent();
    JDialogUpgradeApplianceFirmware$11._access$200(uploadThread).progressDialog.setVisible(false);
    JDialogUpgradeApplianceFirmware$11._access$200(uploadThread).enableDialog(true);
  }
}
