/*
 * Background thread that polls the dialog for firmware-upgrade progress about once a second. It
 * hands each result to the event thread through a fresh status runnable and blocks until that
 * runnable has handled it. The fields are the state both sides share. The runnable sets finished
 * to end the loop and rebootRequested to ask for a reboot afterwards. A failed request closes the
 * dialog, and if a requested reboot fails, the dialog and the amp are both closed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor extends Thread
{
  /**
   * Starts at -1, so the first polled status counts as a change unless it is itself -1.
   */
  int lastStatus = -1;
  /**
   * The fields below are written on one thread and read on the other, and the synchronized wait
   * and notify on each runnable orders those accesses.
   */
  int upgradeStatus;
  String upgradeReason = null;
  boolean finished = false;
  boolean rebootRequested = false;
  private final JDialogUpgradeApplianceFirmware firmwareDialog;

  JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor(JDialogUpgradeApplianceFirmware paramFirmwareDialog)
  {
    // The thread's name is taken from the unscrambled constant.
    super(unscrambleString(""));
    this.firmwareDialog = paramFirmwareDialog;
  }

  // Polls the upgrade status once a second until finished, then reboots if requested.
  public void run()
  {
    boolean bool = AmpControllerAvr.skipChecks;
    Exception rebootException;
    rebootFailed:
    {
      JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor rebootMonitor;
      reboot:
      {
        int status;
        int expected;
        checkReboot:
        {
          try
          {
            do
            {
              if (this.finished)
                break;
              // A failed request anywhere in the loop leaves it through one of the handlers below.
              this.upgradeStatus = this.firmwareDialog.getUpgradeStatus();
              JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor current = this;
              readReason:
              {
                if (!bool)
                {
                  status = current.upgradeStatus;
                  expected = 4;
                  if (bool)
                    break checkReboot;
                  // A reason is fetched only for status 4, the one status whose handler displays
                  // it.
                  if (status != expected)
                    break readReason;
                  this.upgradeReason = this.firmwareDialog.getUpgradeReason();
                  current = this;
                }
                if (!bool)
                {
                  // A null reason is replaced with resource text, so the runnable's trim has a
                  // string to work on.
                  if (current.upgradeReason == null)
                  {
                    current = this;
                    current.upgradeReason = JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString(""));
                  }
                }
                else
                {
                  current.upgradeReason = JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString(""));
                }
              }
              JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable localUpgradeStatusMonitorRunnable = new JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable(this);
              // The lock is taken before posting so the runnable's notify can only run once this
              // thread is already in wait.
              synchronized (localUpgradeStatusMonitorRunnable)
              {
                SwingUtilities.invokeLater(localUpgradeStatusMonitorRunnable);
                localUpgradeStatusMonitorRunnable.wait();
              }
              // Checked again after the handoff so there is no extra one-second sleep after the
              // final status.
              if (this.finished)
                break;
              Thread.sleep(1000L);
            }
            while (!bool);
          }
          catch (ExceptionAsmpRequestFailed localExceptionAsmpRequestFailed)
          {
            JDialogUpgradeApplianceFirmware dialog = this.firmwareDialog;
            if (!bool)
            {
              if (dialog.isShowing())
              {
                String str3 = MessageFormat.format(JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString("")), new Object[] { JDialogUpgradeApplianceFirmware.getApplianceName() });
                StringBuffer localStringBuffer2 = new StringBuffer();
                localStringBuffer2.append(str3).append(" ").append(localExceptionAsmpRequestFailed.getMessage());
                Message.show(this.firmwareDialog, localStringBuffer2.toString());
              }
              dialog = this.firmwareDialog;
            }
            dialog.closeDialog();
          }
          catch (Exception localException)
          {
            // Also catches an InterruptedException from wait or sleep, which closes the dialog the
            // same way.
            JDialogUpgradeApplianceFirmware dialog = this.firmwareDialog;
            if (!bool)
            {
              if (dialog.isShowing())
              {
                this.firmwareDialog.amp.showException(null, this.firmwareDialog.getTraceContext(), JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString("")), localException);
              }
              dialog = this.firmwareDialog;
            }
            dialog.closeDialog();
          }
          rebootMonitor = this;
          if (bool)
            break reboot;
          // Reached both after a normal loop exit and after either handler has run; a reboot
          // happens only if the prompt answer set rebootRequested.
          status = rebootMonitor.rebootRequested ? 1 : 0;
          expected = 1;
        }
        if (status != expected)
          return;
        try
        {
          rebootMonitor = this;
        }
        catch (Exception localException)
        {
          rebootException = localException;
          break rebootFailed;
        }
      }
      try
      {
        // On success the thread simply ends, and any exception falls through to the failure report
        // below.
        rebootMonitor.firmwareDialog.rebootAppliance();
        return;
      }
      catch (Exception localException)
      {
        rebootException = localException;
      }
    }
    JDialogUpgradeApplianceFirmware dialog = this.firmwareDialog;
    if (!bool)
    {
      if (dialog.isShowing())
      {
        String str2 = MessageFormat.format(JDialogUpgradeApplianceFirmware.resourceManager.getString(unscrambleString("")), new Object[] { JDialogUpgradeApplianceFirmware.getApplianceName() });
        StringBuffer localStringBuffer1 = new StringBuffer();
        localStringBuffer1.append(str2).append(" ").append(rebootException.getMessage());
        // The message is parented to the main frame because the dialog is closed next.
        Message.show(this.firmwareDialog.amp.getMainFrame(), localStringBuffer1.toString());
      }
      this.firmwareDialog.closeDialog();
      dialog = this.firmwareDialog;
    }
    // The amp is closed after a failed reboot even when the dialog was no longer showing.
    dialog.amp.closeAmp();
  }

  /**
   * Gives the status runnable access to the private dialog reference.
   */
  static JDialogUpgradeApplianceFirmware getFirmwareDialog(JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor paramMonitor)
  {
    return paramMonitor.firmwareDialog;
  }

  // XOR-decodes the embedded string constants
  private static String unscrambleString(String paramString)
  {
    // The key cycles 17, 106, 87, 9, 15 by index mod 5; index 7 gives 7 % 5 = 2 and key 87.
    char[] arrayOfChar = paramString.toCharArray();
    int i = arrayOfChar.length;
    for (int j = 0; j < i; j++)
    {
      int key;
      switch (j % 5)
      {
      case 0:
        key = 17;
        break;
      case 1:
        key = 106;
        break;
      case 2:
        key = 87;
        break;
      case 3:
        key = 9;
        break;
      default:
        key = 15;
        break;
      }
      arrayOfChar[j] = (char)(arrayOfChar[j] ^ key);
    }
    return new String(arrayOfChar);
  }
}
