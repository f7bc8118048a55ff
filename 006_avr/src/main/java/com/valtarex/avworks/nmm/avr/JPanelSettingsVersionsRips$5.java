/*
 * Runs a user-confirmed firmware upgrade of the selected RIP off the Swing event thread. It pauses
 * the panel's poll thread, asks the user to confirm, writes the upgrade-start value to the RIP's
 * upgrade control through AvrSnmpHelper, then queues a runnable on the event thread that shows the
 * in-progress status and marks the rip. During the write, firmwareLoading and the controller's
 * busy flag are set, which makes the $3 and $4 refresh runnables skip their work. Polling resumes
 * only if the panel is still in state 103 and showing, and failures are logged and reported before
 * both flags are cleared.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

/**
 * This thread is used to load firmware asynchronously to the main event dispatching thread.
 */


class JPanelSettingsVersionsRips$5 extends Thread
{

    /**
     * The panel to be updated.
     */
    final JPanelSettingsVersionsRips panel;

    /**
     * Create the thread to perform the update.
     * @param panel the panel to update on completion.
     */
    JPanelSettingsVersionsRips$5(JPanelSettingsVersionsRips panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        // If the index is not below ripTable.length, nothing is attempted and only the
        // out-of-range error at the end is logged.
        if (panel.selectedRipIndex < panel.ripTable.length) {
            try {
                // Polling is paused before the confirmation so updateDynamicInfo cannot run while
                // the user decides or the start value is sent.
                panel.pollThread.suspendThread();

                if (panel.loadFirmwareConfirmedByUser()) {

                    // The Rip object is captured here, so the queued runnable marks this object
                    // even if the panel's ripTable is later replaced.
                    JPanelSettingsVersionsRips$Rip rip =
                        panel.getSelectedRipFromPortRipTable();

                    // Prevent update while firmware loading is in progress.
                    panel.firmwareLoading = true;
                    panel.controller.setBusy(true);

                    // The upgrade is started by setting a single value object, the rip's upgrade
                    // control, to UPGRADE_START.
                    InterfaceValueObject[] objects = new InterfaceValueObject[1];
                    objects[0] = rip.getUpgradeControl();
                    objects[0].setValue(JPanelSettingsVersionsRips.UPGRADE_START);
                    AvrSnmpHelper.setValues(panel.controller.getAsmpConnection(), objects);

                    // The status display is queued for the event thread; the flags below are
                    // cleared on this thread without waiting for it to run.
                    SwingUtilities.invokeLater(
                        new JPanelSettingsVersionsRips$6(this, rip));

                    // Allow regular updates again.
                    panel.firmwareLoading = false;
                    panel.controller.setBusy(false);
                }

                // Reached whether or not the user confirmed, so a declined load also waits before
                // polling resumes.
                if ((panel.getPanelState() == 103)
                        && panel.isShowing()) {
                    sleep(5000); // In case the reloading is too early to succeed.
                    panel.pollThread.resumeThread();
                }
                return;
            } catch (ExceptionAsmpRequestFailed e) {
                panel.logError("m_jbLoadFirmware_actionPerformed: Exception updating dynamic info. "
                               + e.getMessage() + ", m_nState =" + panel.getPanelState(), e);

                // When the panel has left state 103 or is hidden, the flags are cleared and
                // polling stays suspended.
                if (panel.getPanelState() != 103
                        || !panel.isShowing() // Maybe being destroyed.
                   ) {
                    panel.firmwareLoading = false;
                    panel.controller.setBusy(false);
                    return;
                }
                panel.pollThread.suspendThread();

                // Show message if firmware is being loaded:
                String errorMsg = JPanelAmpPanel.getResourceString(JPanelSettingsVersionsRips.resources, "JPanelSettingsVersionsRips_Load_RIP_Firmware_Failed",
                                                                   JPanelSettingsVersionsRips.dsrIqNameArgs);

                Message.show(panel.controller.getMainFrame(),
                             errorMsg + " " + e.getMessage());

                if ((panel.getPanelState() == 103)
                        && panel.isShowing()) {
                    panel.pollThread.resumeThread();
                }

                panel.firmwareLoading = false;
                panel.controller.setBusy(false);
                return;
            } catch (Exception e) {
                panel.logError("m_jbLoadFirmware_actionPerformed: Exception attempting to load firmware. "
                               + e.getMessage() + ", m_nState =" + panel.getPanelState(), e);

                if (panel.getPanelState() == 103
                        && panel.isShowing()) { // Maybe being destroyed.
                    panel.pollThread.suspendThread();

                    panel.controller.showException(
                        null,
                        "AVR AMP panel",
                        "",
                        e);

                    if ((panel.getPanelState() == 103)
                            && panel.isShowing()) {
                        panel.pollThread.resumeThread();
                    }

                }

                panel.firmwareLoading = false;
                panel.controller.setBusy(false);

                // Only with loopFlag 0 does this return; otherwise control continues to the index
                // error log below.
                if (AmpControllerAvr.loopFlag == 0) {
                    return;
                }
            } /* try catch */
        } /* If the selectedRipIndex < m_aRipTable.length */
        panel.logError("m_jbLoadFirmware_actionPerformed: The selected index="
                       + panel.selectedRipIndex
                       + ", returned from the "
                       + "RIP ID combobox is out of the bounds of the "
                       + "m_aRipTable.length=" + panel.ripTable.length);
    } /* run() */
}
