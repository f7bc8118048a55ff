/*
 * Sends an upgrade request for the currently selected rip on a background thread and then decides
 * whether the panel's status polling resumes. With the guard flag at zero, run checks the selected
 * index against the rip array and suspends the poll thread. If an upgrade is pending, it writes
 * the upgrade value into the rip's upgrade control through AvrSnmpHelper, queues a
 * JPanelSettingsVersionsRips$6 on the event thread, and clears the running and busy flags. Polling
 * resumes only when the result code is 103 and the panel is still showing; otherwise it stays
 * suspended. On failure the error is logged, and the user sees a message only on the
 * 103-and-showing path.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

class JPanelSettingsVersionsRips$5 extends Thread
{

    public void run()
    {
        // Read once into a local, so every later check in this run sees the same value even if the
        // static field changes meanwhile.
        int guard = AmpControllerAvr.guardFlag;
        JPanelSettingsVersionsRips panel = rips;
        if (guard == 0)
        {
            // An index at or past the end of the rip array skips all upgrade work and falls
            // through to the log at the end of run; for example, index 3 with 3 rips is logged and
            // nothing is sent.
            if (JPanelSettingsVersionsRips.getSelectedIndex(rips) < JPanelSettingsVersionsRips.getRips(rips).length)
            {
                try
                {
                    // Polling is paused before the request so performTask stops applying status
                    // while the upgrade is written; every return below that does not call
                    // resumeThread leaves polling paused.
                    JPanelSettingsVersionsRips.pollThread(rips).suspendThread();
                    // The pending check is turned into 1 or 0 so the same int can later hold the
                    // result code.
                    int state = JPanelSettingsVersionsRips.isUpgradePending(rips) ? 1 : 0;
                    if (guard == 0)
                    {
                        if (state != 0)
                        {
                            JPanelSettingsVersionsRips$Rip rip = JPanelSettingsVersionsRips.selectedRip(rips);
                            JPanelSettingsVersionsRips.setUpgradeRunning(rips, true);
                            JPanelSettingsVersionsRips.ampPanel(rips).setBusy(true);
                            InterfaceValueObject[] objects = new InterfaceValueObject[1];
                            objects[0] = rip.getUpgradeControl();
                            // The control is put in a one-element array because setValues takes an
                            // array; its value is set to the panel's upgrade value before being
                            // sent over the panel's ASMP connection.
                            objects[0].setValue(JPanelSettingsVersionsRips.upgradeValue());
                            AvrSnmpHelper.setValues(JPanelSettingsVersionsRips.ampPanel(rips).getAsmpConnection(), objects);
                            // UI changes for the started upgrade go to the Swing event thread
                            // through invokeLater because this code runs on a background thread;
                            // the running and busy flags are cleared right after, without waiting
                            // for that runnable.
                            SwingUtilities.invokeLater(new JPanelSettingsVersionsRips$6(this, rip));
                            JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                            JPanelSettingsVersionsRips.ampPanel(rips).setBusy(false);
                        }
                        // The result code decides what happens to polling; only 103 gets past the
                        // next check.
                        state = JPanelSettingsVersionsRips.getResultCode(rips);
                    }
                    JPanelSettingsVersionsRips target;
                    if (guard == 0)
                    {
                        if (state != 103)
                        {
                            return;
                        }
                        target = rips;
                        if (guard != 0)
                        {
                            JPanelSettingsVersionsRips.pollThread(target).resumeThread();
                            return;
                        }
                        // A hidden panel ends the run here with polling still suspended.
                        state = target.isShowing() ? 1 : 0;
                    }
                    if (state == 0)
                    {
                        return;
                    }
                    // Waits 5000 ms before resuming, the same value the poll thread is constructed
                    // with.
                    sleep(5000L);
                    target = rips;
                    JPanelSettingsVersionsRips.pollThread(target).resumeThread();
                    return;
                }
                catch (ExceptionAsmpRequestFailed exceptionasmprequestfailed)
                {
                    // Logs the failure message with the panel's error detail; then any failure
                    // code other than 103, or a hidden panel, clears running and busy and returns
                    // without telling the user.
                    rips.logError(new StringBuffer()
                            .append(unscramble(""))
                            .append(exceptionasmprequestfailed.getMessage())
                            .append(unscramble(""))
                            .append(JPanelSettingsVersionsRips.getErrorDetail(rips)).toString(), exceptionasmprequestfailed);
                    int state = JPanelSettingsVersionsRips.getFailureCode(rips);
                    JPanelSettingsVersionsRips target;
                    checked:
                    {
                        if (guard == 0)
                        {
                            if (state != 103)
                            {
                                JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                                JPanelSettingsVersionsRips.ampPanel(rips).setBusy(false);
                                return;
                            }
                            target = rips;
                            if (guard != 0)
                            {
                                break checked;
                            }
                            state = target.isShowing() ? 1 : 0;
                        }
                        if (state == 0)
                        {
                            JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                            JPanelSettingsVersionsRips.ampPanel(rips).setBusy(false);
                            return;
                        }
                        target = rips;
                    }
                    // Polling is suspended before the message is shown and is resumed below only
                    // if the code read afterwards is 103 and the panel is still showing.
                    JPanelSettingsVersionsRips.pollThread(target).suspendThread();
                    String s = JPanelAmpPanel.getResourceString(JPanelSettingsVersionsRips.RESOURCE_BUNDLE,
                            unscramble(""),
                            JPanelSettingsVersionsRips.resourceKey());
                    Message.show(JPanelSettingsVersionsRips.ampPanel(rips).getMainFrame(),
                            new StringBuffer().append(s).append(" ").append(exceptionasmprequestfailed.getMessage()).toString());
                    // A fresh code is read after the message; only 103 with the panel showing
                    // resumes polling, and the running flag is cleared in both branches.
                    int code = JPanelSettingsVersionsRips.getFailureCodeAfterMessage(rips);
                    if (guard == 0)
                    {
                        if (code == 103)
                        {
                            boolean showing = rips.isShowing();
                            if (guard == 0)
                            {
                                if (showing)
                                {
                                    JPanelSettingsVersionsRips.pollThread(rips).resumeThread();
                                }
                                JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                            }
                        }
                        else
                        {
                            JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                        }
                    }
                    // Busy is cleared on this path whatever the code was.
                    JPanelSettingsVersionsRips.ampPanel(rips).setBusy(false);
                    return;
                }
                catch (Exception exception)
                {
                    // Any other exception takes the same route as the request failure above,
                    // except that the panel's showException reports it and the codes come from
                    // getErrorCode and getErrorCodeAfterMessage.
                    rips.logError(new StringBuffer()
                            .append(unscramble(""))
                            .append(exception.getMessage()).append(unscramble(""))
                            .append(JPanelSettingsVersionsRips.getExceptionDetail(rips)).toString(), exception);
                    int state = JPanelSettingsVersionsRips.getErrorCode(rips);
                    handled:
                    {
                        if (guard == 0)
                        {
                            if (state != 103)
                            {
                                JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                                JPanelSettingsVersionsRips.ampPanel(rips).setBusy(false);
                                break handled;
                            }
                            state = rips.isShowing() ? 1 : 0;
                        }
                        if (guard == 0)
                        {
                            if (state == 0)
                            {
                                JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                                JPanelSettingsVersionsRips.ampPanel(rips).setBusy(false);
                                break handled;
                            }
                            JPanelSettingsVersionsRips.pollThread(rips).suspendThread();
                            JPanelSettingsVersionsRips.ampPanel(rips)
                                    .showException(null, unscramble(""), "", exception);
                            state = JPanelSettingsVersionsRips.getErrorCodeAfterMessage(rips);
                        }
                        if (guard == 0)
                        {
                            if (state == 103)
                            {
                                boolean showing = rips.isShowing();
                                if (guard == 0)
                                {
                                    if (showing)
                                    {
                                        JPanelSettingsVersionsRips.pollThread(rips).resumeThread();
                                    }
                                    JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                                }
                            }
                            else
                            {
                                JPanelSettingsVersionsRips.setUpgradeRunning(rips, false);
                            }
                        }
                        JPanelSettingsVersionsRips.ampPanel(rips).setBusy(false);
                    }
                    // With the guard at zero every exception path returns here; otherwise control
                    // falls through to the log below.
                    if (guard == 0)
                    {
                        return;
                    }
                }
            }
            panel = rips;
        }
        // Reached when the selected index is out of range, or with a nonzero guard; records that
        // index and the rip array length.
        panel.logError(new StringBuffer()
                .append(unscramble(""))
                .append(JPanelSettingsVersionsRips.getSelectedIndex(rips))
                .append(unscramble(""))
                .append(unscramble(""))
                .append(unscramble(""))
                .append(JPanelSettingsVersionsRips.getRips(rips).length).toString());
    }

    /**
     * Lets the JPanelSettingsVersionsRips$6 runnable reach the panel through the task it was
     * handed.
     */
    static JPanelSettingsVersionsRips getPanel(JPanelSettingsVersionsRips$5 task)
    {
        return task.rips;
    }

    // Reverses the XOR scrambling applied to string constants.
    private static String unscramble(String s)
    {
        // Each character is XORed with one of five fixed keys chosen by its position modulo five,
        // so running the method twice on a string gives back that string.
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            char c = cs[i];
            int key;
            switch (i % 5)
            {
            case 0:
                key = 63;
                break;
            case 1:
                key = 122;
                break;
            case 2:
                key = 54;
                break;
            case 3:
                key = 115;
                break;
            default:
                key = 97;
                break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

    /**
     * Panel whose selected rip, poll thread and busy state this task drives.
     */
    private final JPanelSettingsVersionsRips rips;

    JPanelSettingsVersionsRips$5(JPanelSettingsVersionsRips panelsettingsversionsrips)
    {
        rips = panelsettingsversionsrips;
    }
}
