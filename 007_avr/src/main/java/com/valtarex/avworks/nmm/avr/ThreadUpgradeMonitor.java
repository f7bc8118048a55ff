/*
 * Polls a firmware upgrade dialog once a second on a background thread and hands each reading to
 * an UpgradeStatusMonitorRunnable on the Swing event dispatch thread. This thread writes status
 * and reason. The runnable reads them and sets finished and rebootRequested. Polling stops once
 * finished is set or a call throws. On a throw, an error is shown if the dialog is visible and the
 * dialog is closed. Afterwards the appliance is rebooted if a reboot was requested.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

//Internal class to monitor firmware upgrades
class ThreadUpgradeMonitor extends Thread {

  int status;
  /**
   * Starts at -1 so the first polled status counts as a change unless it is itself -1. The
   * runnable updates it after each change, so repeated identical readings leave the dialog
   * untouched.
   */
  int lastStatus = -1;
  String reason = null;
  boolean finished = false;

  boolean rebootRequested = false;

  private final JDialogUpgradeApplianceFirmware firmware;

  ThreadUpgradeMonitor(
        final JDialogUpgradeApplianceFirmware firmware) {
     super(zkmToString(""));
     this.firmware = firmware;
  }

  /**
  * Polls the upgrade status once a second until the upgrade is finished,
  * then reboots the appliance if the user asked for it.
  */
  public void run() {

     try {

        for (;;) {

           if (finished) {
              break;
           }

           status = firmware.getUpgradeStatus();

           if (status == 4)
           {
              // Only status 4 carries a reason. A missing one is replaced by a resource string so
              // the runnable has text to trim.
              reason = firmware.getUpgradeReason();
              if (reason == null)
              {
                 reason = JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
                    ""));
              }
           }

           UpgradeStatusMonitorRunnable updateStatus = new UpgradeStatusMonitorRunnable(this);

           // Wait until the status update has run on the event
           // dispatch thread before polling again.
           synchronized (updateStatus) {
              // invokeLater is called while holding the runnable's lock, so the notify at the end
              // of its run() blocks on the event thread until wait() releases that lock, and the
              // notification cannot be missed.
              SwingUtilities.invokeLater(updateStatus);
              updateStatus.wait();
           }

           if (finished) {
              break;
           }

           Thread.sleep(1000);
        }
     } catch (ExceptionAsmpRequestFailed exception) {
        if (firmware.isShowing()) {
          String message = MessageFormat.format(
                JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
                  "")),
                JDialogUpgradeApplianceFirmware.CONST_APPLIANCE_IMAGE);
           Message.show(firmware, message+
                 " " + exception.getMessage());
        }
        firmware.closeDialog();
     } catch (Exception exception) {
        if (firmware.isShowing()) {
           firmware.controller.showException(
                 null,
             firmware.getTraceContext(),
                 JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
              ""
              )),
                 exception);
        }
        firmware.closeDialog();
     }

     // Checked after every exit from the loop, including after an exception handler has already
     // closed the dialog.
     if (rebootRequested) {
        try{
           firmware.rebootAppliance();
        }
        catch (Exception ex)
        {
         if (firmware.isShowing()) {
           String message = MessageFormat.format(
                 JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
                   "")),
                 JDialogUpgradeApplianceFirmware.CONST_APPLIANCE_IMAGE);
                 Message.show(firmware.controller.getMainFrame(), message+" " + ex.getMessage());
            }

            firmware.closeDialog();
            firmware.controller.closeAmp();
        }
     }
  }

  /**
   * Lets the runnable reach the private dialog field.
   */
  static JDialogUpgradeApplianceFirmware firmwareOf(ThreadUpgradeMonitor monitor) {
     return monitor.firmware;
  }

  // Decodes a string XOR-encoded with a repeating five-value key.
  private static String zkmToString(String s) {
     char[] chars = s.toCharArray();
     int length = chars.length;
     for (int index = 0; index < length; index++) {
        int key;
        switch (index % 5) {
        case 0:
           key = 53;
           break;
        case 1:
           key = 21;
           break;
        case 2:
           key = 70;
           break;
        case 3:
           key = 119;
           break;
        default:
           key = 26;
           break;
        }
        chars[index] = (char) (chars[index] ^ key);
     }
     return new String(chars);
  }

}
