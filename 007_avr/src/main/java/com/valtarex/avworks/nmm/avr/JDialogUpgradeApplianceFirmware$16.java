package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class JDialogUpgradeApplianceFirmware$16
  implements Runnable
{
  private final String message;
  private final JDialogUpgradeApplianceFirmware$11 uploadThread;
  
  JDialogUpgradeApplianceFirmware$16(JDialogUpgradeApplianceFirmware$11 uploadThread, String message)
  {
    this.uploadThread = uploadThread;this.message = message;
  }
  
  public void run()
  {
    JDialogUpgradeApplianceFirmware$11._access$200(uploadThread).progressDialog.reEnableParent();
    JDialogUpgradeApplianceFirmware$11._access$200(uploadThread).progressDialog.setVisible(false);
    JDialogUpgradeApplianceFirmware$11._access$200(uploadThread).enableDialog(true);
    Message.show(JDialogUpgradeApplianceFirmware$11._access$200(uploadThread).dialog, message);
  }
}
