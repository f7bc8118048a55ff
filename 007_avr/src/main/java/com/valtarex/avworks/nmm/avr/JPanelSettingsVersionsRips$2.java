/*
 * Reacts to any action event by calling the panel's static refresh method; the event itself is
 * ignored, so every source wired to this listener triggers the same refresh.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsVersionsRips$2
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        JPanelSettingsVersionsRips.refresh(rips);
    }

    private final JPanelSettingsVersionsRips rips;

    JPanelSettingsVersionsRips$2(JPanelSettingsVersionsRips panelsettingsversionsrips)
    {
        rips = panelsettingsversionsrips;
    }
}
