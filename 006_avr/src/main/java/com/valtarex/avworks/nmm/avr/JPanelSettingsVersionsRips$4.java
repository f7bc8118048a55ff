package com.valtarex.avworks.nmm.avr;

import java.util.Hashtable;

/**
 * Runnable for handling updates selected RIP.
 */


class JPanelSettingsVersionsRips$4 implements Runnable
{
    /**
     * Was the selected RIP still present?
     */
    private final boolean hadSelection;

    /**
     * The new RIP table.
     */
    private final JPanelSettingsVersionsRips$Rip[] newRips;

    /**
     * The new RIP upgrade types.
     */
    private final Hashtable newTypes;

    /**
     * The new selection index to update.
     */
    private final int newIndex;

    /**
     * The associated RIPs panel.
     */
    private final JPanelSettingsVersionsRips panel;

    /**
     * Create the Runnable.
     * @param panel panel to be updated
     * @param hadSelection true if it was selected
     * @param newRips new rips table
     * @param newTypes new rip types
     * @param newIndex new selected RIP index
     */
    JPanelSettingsVersionsRips$4(JPanelSettingsVersionsRips panel,
                                 boolean hadSelection,
                                 JPanelSettingsVersionsRips$Rip[] newRips,
                                 Hashtable newTypes,
                                 int newIndex)
    {
        // hadSelection is false when the selected RIP vanished; the previous flags then stay
        // false.
        this.panel = panel;
        this.hadSelection = hadSelection;
        this.newRips = newRips;
        this.newTypes = newTypes;
        this.newIndex = newIndex;
    }

    public void run()
    {
        // Skipped while the popup is open, so the list is not replaced under the user.
        if (panel.getPanelState() == 103
                && panel.isShowing() // Maybe being destroyed.
                && !panel.ripIdCombo.isPopupVisible()
                && !panel.firmwareLoading) { // Firmware update is in progress.

            boolean bPreviouslyUpgradeInProgress = false;
            boolean bPreviouslyOffline = false;

            if (hadSelection) {
                // Previous flags are read from the old table before it is replaced.
                JPanelSettingsVersionsRips$Rip rip =
                    panel.getSelectedRipFromPortRipTable();
                bPreviouslyUpgradeInProgress =
                    rip.wasUpgradeInProgress();
                bPreviouslyOffline = rip.wasOffline();
                if (AmpControllerAvr.loopFlag != 0) {
                    bPreviouslyUpgradeInProgress = false;
                    bPreviouslyOffline = false;
                }
            }

            panel.ripTable = newRips;
            panel.ripUpgradeTypes = newTypes;
            panel.loadRipIdsIntoComboBox();

            // The selection change is then displayed directly with the previous flags instead of
            // through the listener.
            panel.ignoreItemChange = true;
            panel.ripIdCombo.setSelectedIndex(
                newIndex);
            // The item listener sets ignoreItemChange back to false.
            panel.selectedRipIndex = newIndex;

            panel.showSelectedItemInfo(
                bPreviouslyUpgradeInProgress,
                bPreviouslyOffline);

        } /* if isShowing() */
    } /* run() */
}
