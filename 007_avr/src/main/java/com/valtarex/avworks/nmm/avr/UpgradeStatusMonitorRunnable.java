/*
 * Applies one polled upgrade status to the dialog on the Swing event dispatch thread, then wakes
 * the ThreadUpgradeMonitor waiting on this object. Work is done only when the status differs from
 * the monitor's lastStatus. Statuses 1 and 2 switch the card shown in the status panel, with 2
 * choosing its card by whether asmpRadio is selected, and polling continues. Status 4 shows the
 * reason text, 3 asks about a reboot, and any other value is logged. Each of these sets finished,
 * as does an Exception caught here. The final notify runs whether or not the try block threw an
 * Exception.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;

import java.text.MessageFormat;

//Internal class to monitor firmware upgrades
//Runs on the event dispatch thread and notifies the waiting monitor thread when done.
class UpgradeStatusMonitorRunnable implements Runnable {

   private final ThreadUpgradeMonitor monitor;

   UpgradeStatusMonitorRunnable(
         final ThreadUpgradeMonitor monitor) {
      this.monitor = monitor;
   }

   public void run() {

      try {
         int status = monitor.status;

         if (status != monitor.lastStatus) {

            // Recorded before the switch, so a status whose handling throws is not handled again
            // on the next identical reading.
            monitor.lastStatus = monitor.status;

            switch (monitor.status) {
            case 1:
               ThreadUpgradeMonitor.firmwareOf(monitor).statusLayout.show(
                     ThreadUpgradeMonitor.firmwareOf(monitor).statusPanel,
                     zkmToString(""));
               break;

            case 2:
               if (ThreadUpgradeMonitor.firmwareOf(monitor).asmpRadio.getModel().isSelected())
               {
                  ThreadUpgradeMonitor.firmwareOf(monitor).statusLayout.show(
                        ThreadUpgradeMonitor.firmwareOf(monitor).statusPanel,
                        zkmToString(""));
               }
               else
               {
                  ThreadUpgradeMonitor.firmwareOf(monitor).statusLayout.show(
                        ThreadUpgradeMonitor.firmwareOf(monitor).statusPanel,
                        zkmToString(""));
               }
               break;

            case 4:
               monitor.finished = true;
               // Example: a reason of "  disk full " trims to "disk full", length 9. Its last
               // character is not a period, so the else branch runs. The text is then prefixed
               // with a resource string and a space and shown in statusLabel.
               monitor.reason = monitor.reason.trim();

               final int reasonLength = monitor.reason.length();

               if (null != monitor.reason){
                  if (reasonLength == 0)
                  {
                     ThreadUpgradeMonitor.firmwareOf(monitor).statusLabel.setText(" ");
                  }
                  else
                  {
                     if (monitor.reason.charAt(
                           reasonLength - 1) != '.')
                     {
                        monitor.reason += new StringBuffer().append(
                           "").toString();
                     }
                     monitor.reason = JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
                        "")) + " " + monitor.reason;
                     ThreadUpgradeMonitor.firmwareOf(monitor).statusLabel.setText(monitor.reason);
                  }
               }
               else {
                  ThreadUpgradeMonitor.firmwareOf(monitor).statusLabel.setText(" ");
               }
               ThreadUpgradeMonitor.firmwareOf(monitor).statusLayout.show(
                    ThreadUpgradeMonitor.firmwareOf(monitor).statusPanel,
                    zkmToString(""));
               // Re-enables the dialog so the user can act once the upgrade has ended with status
               // 4.
               ThreadUpgradeMonitor.firmwareOf(monitor).enableDialog(true);
               break;
            case 3:

               monitor.finished = true;

               ThreadUpgradeMonitor.firmwareOf(monitor).statusLayout.show(
                     ThreadUpgradeMonitor.firmwareOf(monitor).statusPanel,
                     zkmToString(""));

               String message = MessageFormat.format(
                     JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
                       "")),
                     JDialogUpgradeApplianceFirmware.CONST_APPLIANCE_IMAGE);

               String title = MessageFormat.format(
                     JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
                       "")),
                     JDialogUpgradeApplianceFirmware.CONST_APPLIANCE_IMAGE);

               // The confirm dialog blocks the event thread. The monitor thread stays in wait()
               // until the user answers, because notify is reached only after the switch
               // completes.
               int choice = JOptionPaneFixedSize.showConfirmDialog(
                     ThreadUpgradeMonitor.firmwareOf(monitor),
                     message,
                     title,
                     0);

               // Choice 0 only records the request. The reboot itself runs on the monitor thread
               // after its loop sees finished.
               if (choice == 0) {
                  monitor.rebootRequested = true;
               }
               else
               {
                  //If they cancelled, the UI should show enabled.
                  ThreadUpgradeMonitor.firmwareOf(monitor).enableDialog(true);
               }
               break;
            default:
               // Any status other than 1 to 4 stops polling, logs the unexpected value, and
               // switches the status card.
               monitor.finished = true;
               String error = JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
                     ""));
               Trace.logError(zkmToString(
                     ""),
                  error+
                  zkmToString(
                  "") +
                  monitor.status + zkmToString(""));
               ThreadUpgradeMonitor.firmwareOf(monitor).statusLayout.show(
                  ThreadUpgradeMonitor.firmwareOf(monitor).statusPanel,
                  zkmToString(""));
            }
         }
      } catch (Exception exception) {
         // An update failure stops polling and re-enables the dialog before reporting, so the
         // dialog is not left disabled.
         monitor.finished = true;
         ThreadUpgradeMonitor.firmwareOf(monitor).enableDialog(true);
         if (ThreadUpgradeMonitor.firmwareOf(monitor).isShowing()) {
            String error = JDialogUpgradeApplianceFirmware.resources.getString(zkmToString(
               ""));
            ThreadUpgradeMonitor.firmwareOf(monitor).controller.showException(
                  null,
               ThreadUpgradeMonitor.firmwareOf(monitor).getTraceContext(),
               error,
               exception);
         }
      }
      // Holding this object's lock is required for notify(). It wakes the monitor thread waiting
      // on the same object in its run().
      synchronized (this) {
         notify();
      }
   }

   // Decodes a string XOR-encoded with a repeating five-value key.
   private static String zkmToString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 64;
            break;
         case 1:
            key = 57;
            break;
         case 2:
            key = 122;
            break;
         case 3:
            key = 65;
            break;
         default:
            key = 101;
            break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars);
   }

}
