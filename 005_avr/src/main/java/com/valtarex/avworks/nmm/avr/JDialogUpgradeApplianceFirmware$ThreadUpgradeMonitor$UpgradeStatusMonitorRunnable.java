/*
 * Applies one polled upgrade status to the firmware dialog on the Swing event thread, then wakes
 * the monitor thread that posted it. The monitor thread owns the shared fields, and this runnable
 * reads its upgradeStatus and upgradeReason through the monitor. It writes back lastStatus,
 * finished, rebootRequested and the decorated reason. Depending on the status code it switches a
 * card in the dialog's cardPanel, asks whether to reboot, shows a failure reason, or logs an
 * unexpected code. Every path ends with a notify on this object, which is what releases the poller
 * from its wait.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;

import java.text.MessageFormat;

class JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable
  implements Runnable
{
  /**
   * Shared state holder; this runnable reads the polled values from it and sets the flags that the
   * poller checks after its wait returns.
   */
  private final JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor monitor;

  JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor paramThreadUpgradeMonitor)
  {
    this.monitor = paramThreadUpgradeMonitor;
  }

  // Runs on the event dispatch thread and wakes the waiting monitor thread when done.
  public void run()
  {
    // Each branch below tests this flag; the comments describe the path taken when it is false.
    boolean bool = AmpControllerAvr.skipChecks;
    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable notifier;
    notifyMonitor:
    {
      update:
      {
        try
        {
          int status = this.monitor.upgradeStatus;
          JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor current;
          handleStatus:
          {
            if (!bool)
            {
              // A status equal to the last one handled changes nothing on screen and jumps
              // straight to the notify, so the UI is only redrawn on a change.
              if (status == this.monitor.lastStatus)
                break update;
              // Recorded before handling, so if status 1 is polled twice in a row, its card is
              // shown only once.
              this.monitor.lastStatus = this.monitor.upgradeStatus;
              current = this.monitor;
              if (bool)
                break handleStatus;
              status = current.upgradeStatus;
            }
            logUnexpected:
            {
              showReason:
              {
                confirmReboot:
                {
                  // Codes 1 and 2 only switch cards, 3 ends with a reboot prompt, 4 ends with a
                  // failure reason, and anything else is logged as unexpected.
                  switch (status)
                  {
                  case 1:
                    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardLayout.show(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardPanel, unscrambleString(""));
                    if (bool)
                      break;
                    break update;
                  case 2:
                    break;
                  case 3:
                    break confirmReboot;
                  case 4:
                    break showReason;
                  default:
                    break logUnexpected;
                  }
                  // Status 2 path: the radio button's selection decides which of two cards is
                  // shown.
                  JDialogUpgradeApplianceFirmware localJDialogUpgradeApplianceFirmware1 = JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor);
                  if (!bool)
                  {
                    if (localJDialogUpgradeApplianceFirmware1.asmpRadio.getModel().isSelected())
                    {
                      JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardLayout.show(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardPanel, unscrambleString(""));
                      if (!bool)
                        break update;
                    }
                    localJDialogUpgradeApplianceFirmware1 = JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor);
                  }
                  localJDialogUpgradeApplianceFirmware1.cardLayout.show(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardPanel, unscrambleString(""));
                  if (!bool)
                    break update;
                }
                // Set first so the poller leaves its loop as soon as its wait returns.
                this.monitor.finished = true;
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardLayout.show(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardPanel, unscrambleString(""));
                String str1 = MessageFormat.format(JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString("")), new Object[] { JDialogUpgradeApplianceFirmware.getApplianceName() });
                String str2 = MessageFormat.format(JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString("")), new Object[] { JDialogUpgradeApplianceFirmware.getApplianceName() });
                // The poller is still blocked in wait until this run reaches notify, so it reads
                // rebootRequested only after this answer is stored.
                int answer = JOptionPaneFixedSize.showConfirmDialog(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor), str1, str2, 0);
                if (!bool)
                {
                  // Answer 0 marks a reboot for the poller to perform; any other answer re-enables
                  // the dialog instead.
                  if (answer == 0)
                  {
                    this.monitor.rebootRequested = true;
                    if (!bool)
                      break update;
                  }
                  JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).enableDialog(true);
                }
                if (!bool)
                  break update;
              }
              this.monitor.finished = true;
              // Trimmed before the length and last-character checks, so "Disk full. " becomes
              // "Disk full." and counts as ending in a period.
              this.monitor.upgradeReason = this.monitor.upgradeReason.trim();
              int j = this.monitor.upgradeReason.length();
              JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor reasonMonitor = this.monitor;
              setLabel:
              {
                if (!bool)
                {
                  if (reasonMonitor.upgradeReason != null)
                  {
                    int lastChar = j;
                    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor labelMonitor;
                    buildReason:
                    {
                      if (!bool)
                      {
                        // An empty reason leaves the label holding a single space instead of a
                        // bare prefix.
                        if (lastChar == 0)
                        {
                          reasonMonitor = this.monitor;
                          JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(reasonMonitor).statusLabel.setText(" ");
                          break setLabel;
                        }
                        labelMonitor = this.monitor;
                        if (bool)
                          break buildReason;
                        lastChar = labelMonitor.upgradeReason.charAt(j - 1);
                      }
                      // A reason that does not already end in '.' gets a suffix appended before
                      // the prefix is added.
                      if (lastChar != '.')
                      {
                        StringBuffer localStringBuffer3 = new StringBuffer();
                        JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor appendMonitor = this.monitor;
                        appendMonitor.upgradeReason = localStringBuffer3.append(appendMonitor.upgradeReason).append("").toString();
                      }
                      // The final text is a resource string, one space, then the reason.
                      this.monitor.upgradeReason = new StringBuffer().append(JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString(""))).append(" ").append(this.monitor.upgradeReason).toString();
                      labelMonitor = this.monitor;
                    }
                    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(labelMonitor).statusLabel.setText(this.monitor.upgradeReason);
                    if (bool)
                    {
                      reasonMonitor = this.monitor;
                      JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(reasonMonitor).statusLabel.setText(" ");
                    }
                  }
                  else
                  {
                    reasonMonitor = this.monitor;
                    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(reasonMonitor).statusLabel.setText(" ");
                  }
                }
                else
                {
                  JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(reasonMonitor).statusLabel.setText(" ");
                }
              }
              // After the reason is set, a card is shown and the dialog is re-enabled so the user
              // can act again.
              JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardLayout.show(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardPanel, unscrambleString(""));
              JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).enableDialog(true);
              if (!bool)
                break update;
            }
            current = this.monitor;
          }
          // Unknown code: polling stops, and the logged text combines a resource string with the
          // numeric status.
          current.finished = true;
          String str3 = JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString(""));
          StringBuffer localStringBuffer1 = new StringBuffer();
          localStringBuffer1.append(str3).append(unscrambleString(""));
          localStringBuffer1.append(this.monitor.upgradeStatus).append(unscrambleString(""));
          Trace.logError(unscrambleString(""), localStringBuffer1.toString());
          JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardLayout.show(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).cardPanel, unscrambleString(""));
        }
        catch (Exception localException)
        {
          // Any failure here still stops polling and re-enables the dialog. The exception is only
          // shown if the dialog is still on screen. Control then falls through to the notify so
          // the poller is not left waiting.
          this.monitor.finished = true;
          JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).enableDialog(true);
          notifier = this;
          if (bool)
            break notifyMonitor;
          if (JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(notifier.monitor).isShowing())
          {
            String str4 = JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString(""));
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).amp.showException(null, JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor.getFirmwareDialog(this.monitor).getTraceContext(), str4, localException);
          }
        }
      }
      notifier = this;
    }
    // The poller holds this lock from before invokeLater until wait releases it. So this block
    // cannot run before the poller is waiting, and the notify cannot be missed.
    synchronized (notifier)
    {
      notify();
    }
  }

  // XOR-decodes the embedded string constants
  private static String unscrambleString(String paramString)
  {
    // Each character is XORed with a key picked by its index mod 5, cycling 5, 103, 110, 120, 24;
    // index 6 gives 6 % 5 = 1 and key 103. Length is kept, and applying the method twice returns
    // the input.
    char[] arrayOfChar = paramString.toCharArray();
    int i = arrayOfChar.length;
    for (int j = 0; j < i; j++)
    {
      int key;
      switch (j % 5)
      {
      case 0:
        key = 5;
        break;
      case 1:
        key = 103;
        break;
      case 2:
        key = 110;
        break;
      case 3:
        key = 120;
        break;
      default:
        key = 24;
        break;
      }
      arrayOfChar[j] = (char)(arrayOfChar[j] ^ key);
    }
    return new String(arrayOfChar);
  }
}
