package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * [Internal Class] Re-routes combo box item selected events to the appropriate routine.
 */
class JPanelSettingsVersionsRips$RipIdItemListener
    implements ItemListener
{
    /**
     * The associated RIPs panel.
     */
    private final JPanelSettingsVersionsRips panel;

    /**
     * Create a listener for the RIP Id combo box.
     * @param panel the panel to be updated
     */
    JPanelSettingsVersionsRips$RipIdItemListener(JPanelSettingsVersionsRips panel)
    {
        // Routes every combo item event, including deselection, to the panel's display code.
        this.panel = panel;
    }

    // ----------------------------------------------------
    // Listener interface methods: Inside a class
    // ----------------------------------------------------
    /**
     * <p>This is the event listener for the combo box which routes the event to
     * the method that displays the information of the selected RIP.</p>
     * @param e ItemEvent - the item change event
     */
    public void itemStateChanged(ItemEvent e)
    {
        JPanelSettingsVersionsRips$Rip rip;

        boolean bClean = AmpControllerAvr.loopFlag != 0;
        // One-shot: a set flag swallows this event and is cleared.
        if (panel.ignoreItemChange) {
            // Ignore this time.
            panel.ignoreItemChange = false;
            if (!bClean) {
                return;
            }
        }

        // This is the combo position; getSelectedRipFromPortRipTable resolves it by ID text.
        panel.selectedRipIndex = panel.ripIdCombo.getSelectedIndex();
        panel.showStatusMsgs("", "");
        panel.loadFirmwareButton.setEnabled(true);

        panel.showSelectedItemInfo(
            false,
            false);

        rip = panel.getSelectedRipFromPortRipTable();
        // No selection hides reset.
        if (rip == null) {
            panel.resetRipButton.setVisible(false);
            if (!bClean) {
                return;
            }
            return;
        }

        // Otherwise reset is shown when available and enabled by RIP type.
        if (panel.resetButtonAvailable == true) {
            panel.resetRipButton.setVisible(true);
            NameValue rtype = rip.getType();
            panel.enableResetRipButton(rtype);
        }
    } /* itemStateChanged() */

} /* class RipIdItemListener */
