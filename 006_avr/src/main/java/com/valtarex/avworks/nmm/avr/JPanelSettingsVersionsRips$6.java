package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.JPanelAmpPanel;

/**
 * Runnable for handling updates after a firmware load operation.
 */


class JPanelSettingsVersionsRips$6 implements Runnable
{
    /**
     * The rip that was selected.
     */
    private final JPanelSettingsVersionsRips$Rip rip;

    /**
     * The firmware loading thread.
     */
    private final JPanelSettingsVersionsRips$5 loadThread;

    /**
     * Create the update thread.
     * @param loadThread thread loading the firmware.
     * @param rip rip being loaded.
     */
    JPanelSettingsVersionsRips$6(JPanelSettingsVersionsRips$5 loadThread,
                                 JPanelSettingsVersionsRips$Rip rip)
    {
        // Holds the load thread to reach its panel, and the RIP whose flash just started.
        this.loadThread = loadThread;
        this.rip = rip;
    }

    public void run()
    {
        // Shows the in-progress text and disables both buttons at once, without waiting for a
        // poll.
        String strLoading = JPanelAmpPanel.getResourceString(JPanelSettingsVersionsRips.resources, "JPanelSettingsVersionsRips_Firmware_Upgrade_In",
                                                             JPanelSettingsVersionsRips.dsrIqNameArgs);

        loadThread.panel.showStatusMsgs(strLoading, "");
        loadThread.panel.loadFirmwareButton.setEnabled(false);
        loadThread.panel.enableResetRipButton(false);

        // We know the upgrade should be in progress:
        rip.setUpgradeWasInProgress(true);
    }
}
