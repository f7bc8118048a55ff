package com.valtarex.avworks.nmm.avr;

import java.util.Hashtable;

/**
 * Runnable for handling updates selected RIP.
 */


class JPanelSettingsVersionsRips$3 implements Runnable
{
    /**
     * The rip being updated.
     */
    private final JPanelSettingsVersionsRips$Rip rip;

    /**
     * The new RIP upgrade types.
     */
    private final Hashtable types;

    /**
     * The associated RIPs panel.
     */
    private final JPanelSettingsVersionsRips panel;

    /**
     * Create the Runnable.
     * @param panel panel to be updated
     * @param rip rip being updated
     * @param types rip types
     */
    JPanelSettingsVersionsRips$3(JPanelSettingsVersionsRips panel,
                                 JPanelSettingsVersionsRips$Rip rip,
                                 Hashtable types)
    {
        // Holds a RIP already updated on the poll thread and the upgrade types read with it.
        this.panel = panel;
        this.rip = rip;
        this.types = types;
    }

    public void run()
    {
        // Runs later on the event thread, so the panel state is checked again. The previous flags
        // are read before showSelectedItemInfo overwrites them.
        if (panel.getPanelState() == 103
                && panel.isShowing() // Maybe being destroyed.
                && !panel.firmwareLoading) { // Firmware update is in progress.

            boolean bPreviouslyUpgradeInProgress =
                rip.wasUpgradeInProgress();
            boolean bPreviouslyOffline = rip.wasOffline();

            // Installs the types from the same poll before the RIP is redisplayed.
            panel.ripUpgradeTypes = types;

            panel.showSelectedItemInfo(
                bPreviouslyUpgradeInProgress,
                bPreviouslyOffline);

        }
    }
}
