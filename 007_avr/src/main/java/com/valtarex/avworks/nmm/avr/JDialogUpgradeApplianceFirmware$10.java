package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JDialogUpgradeApplianceFirmware$10
  extends Thread
{
  private final Object[] oids;
  private final Object[] values;
  private final JDialogUpgradeApplianceFirmware dialog;
  
  JDialogUpgradeApplianceFirmware$10(JDialogUpgradeApplianceFirmware dialog, String threadName, Object[] oids, Object[] values)
  {
    super(threadName);
    this.dialog = dialog;
    this.oids = oids;this.values = values;
  }
  
  public void run()
  {
    // The static flag is read once into a local, so both checks below see the same value for the
    // whole run.
    int i = AmpControllerAvr.guardFlag;
    try {
      AvrSnmpHelper.set(dialog.controller.getAsmpConnection(), oids, values);
      
      // When the flag is zero, an earlier monitor that is still alive is told to stop through its
      // finished field. A new monitor then replaces it before the start call below.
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
    catch (ExceptionAsmpRequestFailed e)
    {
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
  
  // XOR-decodes a string with a five-character repeating key
  private static String decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ 
      
        (j % 5 == 0 ? 'd' : j % 5 == 1 ? '2' : j % 5 == 2 ? 'Q' : j % 5 == 3 ? '\013' : '\036')));
    }
    
    return new String(chars);
  }
}
