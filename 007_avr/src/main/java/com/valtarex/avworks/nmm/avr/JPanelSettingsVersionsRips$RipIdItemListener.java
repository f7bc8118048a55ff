/*
 * Handles a change in the rip id combo box. Unless a one-shot suppress flag is set, it stores the
 * new selected index, clears the status text, enables the options button and reloads the rips. It
 * then shows the rip type panel with the selected rip's type, but only when a rip is selected and
 * the panel is editable.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSettingsVersionsRips$RipIdItemListener
    implements ItemListener
{

    public void itemStateChanged(ItemEvent ie)
    {
        int guard = AmpControllerAvr.guardFlag;
        boolean suppressed = JPanelSettingsVersionsRips.isSuppressed(rips);
        if (guard == 0)
        {
            // The suppress flag swallows exactly one event and is cleared here, so a caller that
            // sets it before changing the selection avoids one reload.
            if (suppressed)
            {
                JPanelSettingsVersionsRips.setSuppressed(rips, false);
                if (guard == 0)
                {
                    return;
                }
            }
            JPanelSettingsVersionsRips.setSelectedIndex(rips, rips.ripIdComboBox.getSelectedIndex());
        }
        JPanelSettingsVersionsRips.setStatusText(rips, "", "");
        rips.enableOptionsButton.setEnabled(true);
        // The reload runs before selectedRip, so the lookup sees the reloaded rips; with no rip,
        // the type panel is hidden and the method returns.
        JPanelSettingsVersionsRips.reloadRips(rips, false, false);
        JPanelSettingsVersionsRips$Rip rip = JPanelSettingsVersionsRips.selectedRip(rips);
        label0:
        {
            if (guard == 0)
            {
                if (rip != null)
                {
                    break label0;
                }
                rips.ripTypePanel.setVisible(false);
            }
            if (guard == 0)
            {
                return;
            }
        }
        JPanelSettingsVersionsRips panel = rips;
        if (guard == 0)
        {
            // A panel that is not editable leaves the type panel's visibility as it was.
            if (!JPanelSettingsVersionsRips.isEditable(panel))
            {
                return;
            }
            panel = rips;
        }
        panel.ripTypePanel.setVisible(true);
        NameValue namevalue = rip.getType();
        JPanelSettingsVersionsRips.updateRipType(rips, namevalue);
    }

    private final JPanelSettingsVersionsRips rips;

    JPanelSettingsVersionsRips$RipIdItemListener(JPanelSettingsVersionsRips panelsettingsversionsrips)
    {
        rips = panelsettingsversionsrips;
    }
}
