package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.dialogs.Message;

import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$11 extends Thread
{
  private final JDialogUpgradeApplianceFirmware dialog;
  
  JDialogUpgradeApplianceFirmware$11(JDialogUpgradeApplianceFirmware dialog)
  {
    this.dialog = dialog;
  }
  
  public void run()
  {
    int i = AmpControllerAvr.guardFlag;
    try {
      AvrSnmpHelper.sendFile(dialog.controller.getAsmpConnection().getAsmpSession(), dialog.firmwareStream, 
        dialog.firmwareFile.length(), JDialogUpgradeApplianceFirmware._access$100(dialog));
      dialog.firmwareStream.close();
    }
    catch (IOException e) {
      // The stream is closed here too, because the normal close is skipped when the upload throws.
      // A second failure while closing is ignored, so the message shown is the one from the upload
      // error.
      try {
        dialog.firmwareStream.close();
      }
      catch (IOException ignored) {}String msg = e.getMessage();
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$12(this, msg));
      return;
    }
    catch (ExceptionAsmpRequestFailed e) {
      String msg = e.getMessage();
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$13(this, msg));
      return;
    }
    catch (ExceptionRequestFailed e) {
      String msg = e.getMessage();
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$14(this, msg));
      return;
    }
    catch (ExceptionUserCancelled e) {
      // A user cancel is not treated as an error, so its Runnable restores the dialogs without
      // showing any message.
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$15(this));
      return;
    }
    catch (Exception e) {
      String msg = e.getMessage();
      SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$16(this, msg));
      return;
    }
    
    // This point is reached only when sendFile and close both succeed, since every catch above
    // returns.
    dialog.progressDialog.reEnableParent();
    dialog.progressDialog.setVisible(false);
    dialog.enableDialog(false);
    
    Object[] oids = { decodeString(""), 
      decodeString("") };
    
    // The second value, 3, goes with the second identifier in oids. The first value comes from the
    // same accessor whose result was passed to sendFile.
    Object[] values = { JDialogUpgradeApplianceFirmware._access$100(dialog), new Integer(3) };
    try {
      AvrSnmpHelper.set(dialog.controller.getAsmpConnection(), oids, values);
      
      // With the flag at zero, a monitor that is still alive is asked to stop through its finished
      // field, and a new one replaces it before start.
      if (i == 0)
      {
        // stop a monitor that is still running before starting a new one
        if (dialog.upgradeMonitor != null)
        {
          if (i == 0)
            if (dialog.upgradeMonitor.isAlive()) {
              dialog.upgradeMonitor.finished = true;
            }
        }
        dialog.upgradeMonitor = new JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor(dialog);
      }
      dialog.upgradeMonitor.start();
    }
    catch (ExceptionAsmpRequestFailed e) {
      if (dialog.isShowing())
      {
        String msg = MessageFormat.format(
          JDialogUpgradeApplianceFirmware.resources.getString(decodeString("")), new Object[] {
          JDialogUpgradeApplianceFirmware._access$000() }) + " " + e.getMessage();
        


        Message.show(dialog, msg);
        dialog.enableDialog(true);
      }
    }
    catch (Exception e)
    {
      if (dialog.isShowing())
      {
        String msg = JDialogUpgradeApplianceFirmware.resources.getString(decodeString(""));
        dialog.controller.showException(null, dialog.getTraceContext(), msg, e);
        dialog.enableDialog(true);
      }
    }
  }
  
  /**
   * Static accessor that the failure Runnables use to reach the dialog this thread works on.
   */
  static JDialogUpgradeApplianceFirmware _access$200(JDialogUpgradeApplianceFirmware$11 uploadThread)
  {
    return uploadThread.dialog;
  }
  
  // XOR-decodes a string with a five-character repeating key
  private static String decodeString(String encoded)
  {
    // Each character is XORed with the key character picked by its index modulo 5. The output
    // therefore has the same length as the input.
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ 
      
        (j % 5 == 0 ? 'm' : j % 5 == 1 ? '\036' : j % 5 == 2 ? '\013' : j % 5 == 3 ? '\\' : '(')));
    }
    
    return new String(chars);
  }
}
